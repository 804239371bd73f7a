package a.b.b.y;

import a.b.b.o;
import a.b.b.q;
import a.b.b.w;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * A request for retrieving a T type response body at a given URL that also
 * optionally sends along a JSON body in the request specified.
 *
 * @param <T> JSON type of response expected
 */
public abstract class h_2<T> extends o<T> {

    /**
     * Content type for request.
     */
    public static final String o =
            String.format("application/json; charset=%s", "utf-8");

    public q.b_2<T> q;
    public final Object p = new Object();
    public final String r;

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
    public h_2(int method, String url, String requestBody, q.b_2<T> listener,
               q.a_2 errorListener) {
        super(method, url, errorListener);
        q = listener;
        r = requestBody;
    }

    @Override
    public void e(T response) {
        q.b_2<T> listener;
        synchronized (p) {
            listener = q;
        }
        if (listener != null) {
            listener.a(response);
        }
    }

    @Override
    public String h() {
        return o;
    }

    /**
     * @deprecated Use {@link #g()}.
     */
    @Override
    @Deprecated
    public byte[] j() {
        return g();
    }

    @Override
    public byte[] g() {
        try {
            return r == null ? null : r.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            Log.wtf("Volley", w.a("Unsupported Encoding while trying to get the bytes of %s using %s",
                    r, "utf-8"));
            return null;
        }
    }
}
