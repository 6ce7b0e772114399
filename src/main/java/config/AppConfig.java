/*
 * Constants shared by the app and its tests: the login address, the messages shown when an HTTP
 * answer fails, and the POST field names and fixed values sent to the login API.
 */
package config;

public final class AppConfig {

    public static final boolean DEBUG = false;

    // The login API; here the stand-in from stubs/login-server on this machine
    public static final String LOGIN_URL = "http://localhost:8085/login";

    // Messages shown to the user when the login API answers with an HTTP error or not at all
    public static final String ERROR_NOT_FOUND = "Requested service was not found.";
    public static final String ERROR_SERVER = "Something went wrong on the server, please try again.";
    public static final String ERROR_UNAVAILABLE = "Service is unavailable, please try again later.";
    public static final String ERROR_TIMEOUT = "Server took too long to respond, please try again.";
    public static final String ERROR_DEFAULT = "Something went wrong, please try again.";

    // POST field names of the login API
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_CLIENT = "client";
    public static final String PARAM_RELOGIN = "relogin";

    /**
     * Tests compare the client and relogin fields of sent requests against these exact values, so
     * changing them changes what the tests expect.
     */
    public static final String CLIENT_VALUE = "android";
    public static final String RELOGIN_VALUE = "1";
}
