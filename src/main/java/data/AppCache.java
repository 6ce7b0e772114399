/*
 * A mutable list of notices held in one static field for the whole process; nothing here saves it
 * to storage.
 */
package data;

import com.paytodayindia.model.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public final class AppCache {

    public static List<NoticeBean> notices = new ArrayList<NoticeBean>();
}
