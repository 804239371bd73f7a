/*
 * Sends a JSONObject as the body of a Volley request and parses the reply into a JSONObject. The
 * body is turned into text before JsonRequest takes it; JsonRequest encodes that text as UTF-8 and
 * passes the parsed result to the listener.
 */
package app.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL, sending a
 * {@link JSONObject} as the request body.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null JSONObject stays null, so the request then carries no body.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, or UTF-8 when none is
            // named; a reply such as "[1]" or an empty body fails JSONObject parsing and reaches
            // the error listener as a ParseError instead of a result.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException encodingError) {
            return Response.error(new ParseError(encodingError));
        } catch (JSONException jsonError) {
            return Response.error(new ParseError(jsonError));
        }
    }
}
