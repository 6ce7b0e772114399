// Stand-in for the app's crash reporter, a crash-reporting service that can't be had here.
// It records each reported exception in the Android log (tag "CrashReport") instead of sending it.
package z9;

import android.util.Log;

public class g_2 {

    public static final String TAG = "CrashReport";
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    public void d(Throwable throwable) {
        Log.e(TAG, "non-fatal: " + throwable.getMessage(), throwable);
    }
}
