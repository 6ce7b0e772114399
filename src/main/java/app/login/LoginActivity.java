/*
 * Shows the login form and, when the login button is clicked, reads both fields into a form-field
 * map and hands them to LoginManager's singleton, with this activity as the listener. Whatever
 * comes back through onResult is written to the result view; for example, FAILED with "Wrong
 * password" shows as "FAILED: Wrong password".
 */
package app.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import listener.RequestListener;

/** The launcher: the login screen, which sends the typed credentials through LoginManager. */
public class LoginActivity extends Activity implements RequestListener {

    private EditText username, password;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        result = findViewById(R.id.result);
        // The views must be looked up before this listener is set, because login() reads them on
        // every click.
        findViewById(R.id.login).setOnClickListener(v -> login());
    }

    private void login() {
        String user = username.getText().toString();
        String pass = password.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConfig.PARAM_USERNAME, user);
        params.put(AppConfig.PARAM_PASSWORD, pass);
        LoginManager.getInstance(this).sendRequest(this, user, pass, true, AppConfig.LOGIN_URL, params);
    }

    @Override
    public void onResult(String statuscode, String status) {
        result.setText(statuscode + ": " + status);
    }
}
