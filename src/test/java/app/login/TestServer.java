/*
 * Lets tests run LoginManager against a real HTTP server on a free loopback port that always
 * returns the code and body it was built with, recording each request's decoded form fields in
 * order. await runs Robolectric's main looper so that callbacks posted there run while the test
 * thread waits. Screen is the listener that captures what would have been shown.
 */
package app.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import listener.RequestListener;
import loginserver.LoginServer;

/** A local HTTP server that gives one fixed answer and keeps the form fields of each request. */
final class TestServer implements AutoCloseable {

    /**
     * Copy-on-write because the server's handler thread adds entries while the test thread reads
     * them.
     */
    final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    TestServer(int code, String body) throws IOException {
        // Port 0 lets the system pick a free port so tests never clash, and url() reads back the
        // port it picked.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(LoginServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so an empty answer is sent without
            // content.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A user's profile from the login API stand-in's data file. */
    static JSONObject profile(String username) throws Exception {
        return LoginServer.readUsers().getJSONObject(username).getJSONObject("profile");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of idling plus a 25 ms sleep make up the ten-second limit; on timeout the
        // method returns without error and leaves the check to the caller.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** A screen that records the last result it was told. */
    static final class Screen implements RequestListener {
        String statuscode, status;

        @Override
        public void onResult(String statuscode, String status) {
            this.statuscode = statuscode;
            this.status = status;
        }
    }
}
