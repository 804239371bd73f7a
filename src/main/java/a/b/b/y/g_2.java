package a.b.b.y;

import a.b.b.n;
import a.b.b.q;
import c.t.a_2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL, sending a
 * {@link JSONObject} as the request body.
 */
public class g_2 extends h_2<JSONObject> {
    public g_2(int method, String url, JSONObject jsonRequest,
               q.b_2<JSONObject> listener, q.a_2 errorListener) {
        super(method, url, jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    public q<JSONObject> q(a.b.b.l response) {
        try {
            String json = new String(response.a, a_2.k(response.b, "utf-8"));
            return new q<>(new JSONObject(json), a_2.j(response));
        } catch (UnsupportedEncodingException encodingError) {
            return new q<>(new n(encodingError));
        } catch (JSONException jsonError) {
            return new q<>(new n(jsonError));
        }
    }
}
