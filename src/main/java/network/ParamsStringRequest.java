/*
 * A Volley POST request whose form body comes from the map given at construction; Volley calls
 * getParams when it builds that body.
 */
package network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/** A POST whose body is the given map as form fields. */
public class ParamsStringRequest extends StringRequest {

    private final Map<String, String> params;

    public ParamsStringRequest(String url, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the caller's own map rather than a copy; with a null or empty map, Volley sends
        // no body.
        return params;
    }
}
