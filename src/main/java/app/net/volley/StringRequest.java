/*
 * Fetches a URL and hands the body to the listener as a String, with Volley cache metadata taken
 * from the response headers. A charset problem never turns into a request error.
 */
package app.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request<String> {
    public final Object lock = new Object();
    public Response.Listener<String> listener;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in Content-Type, or ISO-8859-1 when the header names none;
            // "text/plain; charset=utf-8" is decoded as UTF-8.
            parsed = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform's default charset instead of
            // failing.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        Response.Listener<String> listener;
        // Copied under the lock and called outside it; a null listener drops the response.
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
