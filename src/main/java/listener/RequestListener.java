/*
 * Callback through which a login request reports its status code and message text.
 */
package listener;

public interface RequestListener {

    void onResult(String statuscode, String status);
}
