// Stand-in for the app's login API, which can't be had here: a small HTTP server on this machine
// (JDK com.sun.net.httpserver). Its users and their profiles come from users.json beside it; each
// answer is computed from the POSTed form fields (the names in config.AppConfig) and that file.
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import config.AppConfig;

public final class LoginServer implements AutoCloseable {

    public static final String USERS_FILE = "stubs/login-server/users.json";

    private final HttpServer server;
    private final JSONObject users;
    private final Map<String, String> tokens = new HashMap<>();

    private LoginServer(int port) throws IOException, JSONException {
        users = readUsers();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on localhost at the given port (0: any free port). */
    public static LoginServer start(int port) throws IOException, JSONException {
        return new LoginServer(port);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static JSONObject readUsers() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(USERS_FILE)), StandardCharsets.UTF_8));
    }

    /** Decodes an application/x-www-form-urlencoded body. */
    public static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] bytes;
        try {
            bytes = answer(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            bytes = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(Map<String, String> fields) throws JSONException {
        String username = fields.get(AppConfig.PARAM_USERNAME);
        JSONObject user = username == null ? null : users.optJSONObject(username);
        if (user == null || !user.getString("password").equals(fields.get(AppConfig.PARAM_PASSWORD))) {
            return failed("Invalid username or password");
        }
        String relogin = fields.get(AppConfig.PARAM_RELOGIN);
        String lastToken = tokens.get(username);
        if (relogin != null && !relogin.isEmpty()
                && (lastToken == null || !lastToken.equals(fields.get(AppConfig.PARAM_TOKEN)))) {
            return failed("Session expired, please log in again");
        }
        JSONObject answer = new JSONObject(user.getJSONObject("profile").toString());
        if (user.getBoolean("otp")) {
            return answer.put("statuscode", "LOGINOTP").put("status", "OTP sent to your registered mobile")
                    .put("otpstatus", "true");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(username, token);
        return answer.put("statuscode", "SUCCESS").put("status", "Login successful").put("otpstatus", "false")
                .put("apiToken", token);
    }

    private static JSONObject failed(String why) throws JSONException {
        return new JSONObject().put("statuscode", "FAILED").put("status", why);
    }
}
