/*
 * Runs the real login screen under Robolectric against a LoginServer started on the port taken
 * from AppConfig.LOGIN_URL, so the activity's request reaches a real local HTTP server.
 * typeAndLogIn fills in both fields, clicks login and waits until the result view shows text.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;

import config.AppConfig;
import loginserver.LoginServer;
import session.SessionManager;

/** The start: LoginActivity in Robolectric against the login API stand-in at AppConfig.LOGIN_URL. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void newApp() {
        // Clears LoginManager's static singleton so each test starts without an instance left over
        // from an earlier test.
        LoginManager.instance = null;
    }

    private String typeAndLogIn(String username, String password) throws InterruptedException {
        // Closing the controller at the end of the block tears down this call's activity before
        // the next call builds a new one.
        try (ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.username)).setText(username);
            ((EditText) activity.findViewById(R.id.password)).setText(password);
            activity.findViewById(R.id.login).performClick();
            TextView result = activity.findViewById(R.id.result);
            // The wait is needed because the answer arrives asynchronously; if ten seconds pass,
            // the still-empty text is returned and the assertion fails.
            TestServer.await(() -> result.length() > 0);
            System.out.println("Login screen shows: " + result.getText());
            return result.getText().toString();
        }
    }

    @Test
    public void logInShowsTheAnswer() throws Exception {
        try (LoginServer server = LoginServer.start(URI.create(AppConfig.LOGIN_URL).getPort())) {
            assertEquals("SUCCESS: Login successful", typeAndLogIn("ravi", "ravi@123"));
            assertEquals("ravi", new SessionManager(RuntimeEnvironment.getApplication()).getUsername());

            // A wrong password for the same user must show the refusal from the server.
            assertEquals("FAILED: Invalid username or password", typeAndLogIn("ravi", "wrong"));
        }
    }
}
