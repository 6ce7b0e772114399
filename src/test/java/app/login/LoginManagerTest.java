/*
 * Runs LoginManager against TestServer instances that answer with a fixed HTTP code and body, then
 * checks what the listener is told, what the request carried, and what ends up in
 * SharedPreferences, AppCache and the log. send clears the last status code, starts the request
 * and runs the main looper until a result arrives, so each call waits for its own answer. Within
 * one test, preferences written by one send are still there for the next send.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import data.AppCache;
import session.SessionManager;
import z9.g_2;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TestServer.Screen screen = new TestServer.Screen();

    @Before
    public void newApp() {
        // Drops the singleton so that getInstance builds a fresh LoginManager in every test.
        LoginManager.instance = null;
    }

    private Map<String, String> credentials(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.PARAM_USERNAME, username);
        params.put(AppConfig.PARAM_PASSWORD, password);
        return params;
    }

    private void send(TestServer server, String username, String password, boolean action, Map<String, String> params)
            throws InterruptedException {
        // Reset first so that the wait below can't be satisfied by the previous send's result.
        screen.statuscode = null;
        LoginManager.getInstance(context).sendRequest(screen, username, password, action, server.url(), params);
        // Returns after ten seconds even with no result, and the assertions that follow then fail
        // on a null status code.
        TestServer.await(() -> screen.statuscode != null);
    }

    /**
     * Builds an answer from the user's stored profile plus the status fields, so each test chooses
     * statuscode and otpstatus while the profile keys match the data file.
     */
    private static JSONObject answer(String username, String statuscode, String otpstatus) throws Exception {
        return TestServer.profile(username).put("statuscode", statuscode).put("status", "Welcome " + username)
                .put("otpstatus", otpstatus).put("apiToken", "token-1");
    }

    @Test
    public void logInSavesTheAnswerInTheSession() throws Exception {
        JSONObject answer = answer("ravi", "SUCCESS", "false");
        try (TestServer server = new TestServer(200, answer.toString())) {
            send(server, "ravi", "ravi@123", true, credentials("ravi", "ravi@123"));

            assertEquals("SUCCESS", screen.statuscode);
            assertEquals("Welcome ravi", screen.status);
            // The passed params hold only username and password, so a client field in the request
            // shows that LoginManager added it.
            assertEquals(AppConfig.CLIENT_VALUE, server.requests.get(0).get(AppConfig.PARAM_CLIENT));
        }
        // The notice count and texts come from the profile in the data file, so editing that file
        // changes these expectations.
        assertEquals(2, AppCache.notices.size());
        assertEquals("Complete your KYC to raise limits.", AppCache.notices.get(1).getMessage());
        SessionManager session = new SessionManager(context);
        assertEquals("ravi", session.getUsername());
        assertEquals("token-1", session.getApiToken());
        assertEquals("login", session.getLoginAction());
        SharedPreferences prefs = context.getSharedPreferences("login_session", Context.MODE_PRIVATE);
        assertEquals("1523.50", prefs.getString("balance", null));
        assertEquals("kyc/ravi/shop.jpg", prefs.getString("kycshoppicturepath", null));
        assertEquals("9876543210", prefs.getString("lastrecharge_mobileno", null));
        assertEquals("warning", new org.json.JSONArray(prefs.getString("notices", null)).getJSONObject(1).getString("type"));
        assertEquals(answer.toString(), prefs.getString("loginresponse", null));
        assertEquals("ravi@123", session.getPassword());
    }

    @Test
    public void logInAgainRebuildsTheRequestFromTheSession() throws Exception {
        try (TestServer server = new TestServer(200, answer("ravi", "SUCCESS", "false").toString())) {
            send(server, "ravi", "ravi@123", true, credentials("ravi", "ravi@123"));
            // Sends null params and "1" as the password; the test expects the fields to be rebuilt
            // from the saved session rather than from these arguments.
            send(server, "ravi", "1", true, null);

            Map<String, String> relogin = server.requests.get(1);
            assertEquals("ravi", relogin.get(AppConfig.PARAM_USERNAME));
            assertEquals("ravi@123", relogin.get(AppConfig.PARAM_PASSWORD));
            // The token saved from the first answer must be sent back along with the stored
            // password, the client value and the relogin flag.
            assertEquals("token-1", relogin.get(AppConfig.PARAM_TOKEN));
            assertEquals(AppConfig.CLIENT_VALUE, relogin.get(AppConfig.PARAM_CLIENT));
            assertEquals(AppConfig.RELOGIN_VALUE, relogin.get(AppConfig.PARAM_RELOGIN));
        }
        SessionManager session = new SessionManager(context);
        assertEquals("ravi@123", session.getPassword());
        assertEquals("login", session.getLoginAction());
    }

    @Test
    public void logInThatNeedsAnOtpSavesALoggedOutSession() throws Exception {
        try (TestServer server = new TestServer(200, answer("meena", "LOGINOTP", "true").toString())) {
            send(server, "meena", "meena@123", true, credentials("meena", "meena@123"));
        }
        assertEquals("LOGINOTP", screen.statuscode);
        assertEquals("Welcome meena", screen.status);
        assertEquals("Enter the OTP sent to your mobile.", AppCache.notices.get(0).getMessage());
        SessionManager session = new SessionManager(context);
        assertEquals("meena", session.getUsername());
        // An OTP answer still saves the username, but the session is marked logged out with token
        // "0", even though the answer carried "token-1".
        assertEquals("logout", session.getLoginAction());
        assertEquals("0", session.getApiToken());
    }

    @Test
    public void logOutSavesTheLogoutAction() throws Exception {
        try (TestServer server = new TestServer(200, answer("ravi", "SUCCESS", "false").toString())) {
            // With action false, the answer is still passed on unchanged, but the stored action
            // becomes "logout".
            send(server, "ravi", "ravi@123", false, credentials("ravi", "ravi@123"));
        }
        assertEquals("SUCCESS", screen.statuscode);
        assertEquals("logout", new SessionManager(context).getLoginAction());
    }

    /** Sends a login to a server answering code and body; checks what the screen is told and whether it was reported. */
    private void assertAnswer(int code, String body, String statuscode, String status, boolean reported) throws Exception {
        // Cleared first so that the reported flag reflects only what this call logged under
        // g_2.TAG.
        ShadowLog.clear();
        try (TestServer server = new TestServer(code, body)) {
            send(server, "ravi", "ravi@123", true, credentials("ravi", "ravi@123"));
        }
        assertEquals(statuscode, screen.statuscode);
        assertEquals(status, screen.status);
        assertEquals(reported, !ShadowLog.getLogsForTag(g_2.TAG).isEmpty());
    }

    @Test
    public void refusalsAndBadAnswers() throws Exception {
        // FAILED passes through with its status; an unknown code such as BLOCKED becomes ERROR but
        // keeps the server's status; an empty body becomes ELSE with a fixed message; non-JSON
        // text becomes ERROR and is the only case that gets logged.
        assertAnswer(200, "{\"statuscode\":\"FAILED\",\"status\":\"Wrong password\"}", "FAILED", "Wrong password", false);
        assertAnswer(200, "{\"statuscode\":\"BLOCKED\",\"status\":\"Account blocked\"}", "ERROR", "Account blocked", false);
        assertAnswer(200, "", "ELSE", "Server not Responding!", false);
        assertAnswer(200, "<html>busy</html>", "ERROR", "Something wrong happening!!!", true);
        assertTrue(ShadowLog.getLogsForTag(g_2.TAG).get(0).msg.contains("<html>busy</html>"));
    }

    @Test
    public void httpErrorsShowAppConfigMessages() throws Exception {
        // Each of these HTTP errors maps to its own AppConfig message and is logged; any other
        // code, such as 418, gets ERROR_DEFAULT.
        assertAnswer(404, "not found", "ERROR", AppConfig.ERROR_NOT_FOUND, true);
        assertAnswer(500, "failure", "ERROR", AppConfig.ERROR_SERVER, true);
        assertAnswer(503, "down", "ERROR", AppConfig.ERROR_UNAVAILABLE, true);
        assertAnswer(504, "late", "ERROR", AppConfig.ERROR_TIMEOUT, true);
        assertAnswer(418, "teapot", "ERROR", AppConfig.ERROR_DEFAULT, true);

        // A stopped server causes a connection failure rather than an HTTP answer, and that must
        // also end as ERROR with the default message.
        TestServer gone = new TestServer(200, "");
        gone.close();
        send(gone, "ravi", "ravi@123", true, credentials("ravi", "ravi@123"));
        assertEquals("ERROR", screen.statuscode);
        assertEquals(AppConfig.ERROR_DEFAULT, screen.status);
    }
}
