/*
 * Volley error listener that drops every failure after requiring a non-null error; any request can
 * share the single INSTANCE.
 */
package app.ui;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import kotlin.jvm.internal.Intrinsics;

public final class SilentErrorListener implements Response.ErrorListener {
    public static final SilentErrorListener INSTANCE = new SilentErrorListener();

    public final void onErrorResponse(VolleyError error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }
}
