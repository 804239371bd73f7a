/*
 * Base for requests whose body is JSON text. It holds the body string, reports a JSON content
 * type, encodes the body as UTF-8 when Volley asks for it and hands parsed results to a single
 * listener. Subclasses supply parseNetworkResponse. Volley calls getBody while sending and
 * deliverResponse with the parsed value.
 */
package app.net.volley;

import com.android.volley.Request;
import com.android.volley.Response;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * A request for retrieving a T type response body at a given URL that also
 * optionally sends along a JSON body in the request specified.
 *
 * @param <T> JSON type of response expected
 */
public abstract class JsonRequest<T> extends Request<T> {

    /**
     * Content type for request.
     */
    public static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");

    /**
     * May be null, in which case deliverResponse drops the result.
     */
    public Response.Listener<T> listener;
    /**
     * Guards the read of listener in deliverResponse.
     */
    public final Object lock = new Object();
    public final String requestBody;

    /**
     * Creates a new request with the given method.
     *
     * @param method the request method to use
     * @param url URL to fetch the JSON at
     * @param requestBody A {@link String} to post with the request. Null is allowed and
     *   indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        Response.Listener<T> listener;
        // The listener is copied under the lock and called after leaving it, so the callback never
        // runs while the lock is held.
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * @deprecated Use {@link #getBody()}.
     */
    @Override
    @Deprecated
    public byte[] getPostBody() {
        // Returns the same bytes as getBody, for callers of the older API.
        return getBody();
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body yields null, so nothing is sent; otherwise the text is encoded as UTF-8,
            // so "{}" becomes two bytes.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            // If the encoding is unavailable, the failure is logged and the request goes out
            // without a body.
            Log.wtf("Volley", String.format("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "utf-8"));
            return null;
        }
    }
}
