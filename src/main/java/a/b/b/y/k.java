package a.b.b.y;

import a.b.b.o;
import a.b.b.q;
import c.t.a_2;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class k extends o {
    public final Object o = new Object();
    public q.b_2<String> p;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener
     */
    public k(int method, String url, q.b_2<String> listener,
             q.a_2 errorListener) {
        super(method, url, errorListener);
        p = listener;
    }

    @Override
    public q<String> q(a.b.b.l response) {
        String parsed;
        try {
            parsed = new String(
                    response.a, a_2.k(response.b, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.a);
        }
        return new q<>(parsed, a_2.j(response));
    }

    @Override
    public void e(Object response) {
        String text = (String) response;
        q.b_2<String> listener;
        synchronized (o) {
            listener = p;
        }
        if (listener != null) {
            listener.a(text);
        }
    }
}
