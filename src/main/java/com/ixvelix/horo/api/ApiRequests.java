/*
 * Volley request that sends a fixed parameter map, parses the whole response body as JSON into the
 * class given at construction, and hands the resulting object to the success listener. Each
 * instance logs its URL and parameters when built. It also sets its own retry policy in the
 * constructor, so every instance starts with a single-attempt policy.
 */
package com.ixvelix.horo.api;

import android.os.CountDownTimer;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvelix.horo.utils.Lo;
import com.google.gson.Gson;

import java.util.Map;

/**
 * T is both the Gson target described by clazz and the type the listener receives, so clazz must
 * be the class of T.
 */
public class ApiRequests<T> extends com.android.volley.Request<T> {
    public static final String REQUEST_SIGN_IN = "signin";
    private final int TIMEOUT = 20000;
    private String url = "";
    public Class<T> clazz;
    private Map<String, String> params;
    public final Lo Lo = new Lo(this);
    private CountDownTimer timer = null;

    public Response.Listener<T> listener;
    private Response.ErrorListener errorListener;

    public ApiRequests(int method, Map<String, String> params, String url,
                       Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Class<T> clazz) {
        super(method, url, errorListener);

        this.listener = listener;
        this.url = url;
        this.params = params;
        this.errorListener = errorListener;
        this.clazz = clazz;


        Lo.g("==========");
        Lo.g("             --- >>>>> url: " + this.url);
        Lo.g("             --- >>>>> params: " + this.params);
        Lo.g("==========");

        setTimeout();
    }

    private void setTimeout() {
        // The timeout is 20000 ms with zero retries, so a slow request goes straight to error
        // delivery after one attempt. With no retries, the backoff multiplier has no effect.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley reads this map to build a form body for methods that send one; a null or empty
        // map sends no body.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The raw bytes are decoded with the platform default charset before Gson sees them.
        String parsed = new String(response.data);

        Lo.g("==========");
        Lo.g(" = response.headers: " + response.headers);
        Lo.g(" = parseNetworkResponse: " + response);

        int statusCode = response.statusCode;
        Lo.g(" = Response code: " + statusCode);

        Lo.g("==========");

        // Passing a null cache entry keeps the parsed result out of Volley's response cache.
        return Response.success(new Gson().fromJson(parsed, clazz), null);
    }

    @Override
    protected void deliverResponse(T response) {
        Lo.g("==========");
        Lo.g("      <<<<<<<< ---- deliverResponse: " + response);
        Lo.g("==========");

        // With no listener, the parsed object is dropped after logging.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The superclass forwards the error to the error listener given to the constructor;
        // logging happens after that call.
        super.deliverError(error);

        Lo.ge("# deliverError: " + error);
    }
}
