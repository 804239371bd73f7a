/*
 * Second no-op Volley error listener: errors are checked for null and otherwise dropped, through
 * the shared INSTANCE.
 */
package app.ui;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import kotlin.jvm.internal.Intrinsics;

public final class SilentErrorListenerTwo implements Response.ErrorListener {
    public static final SilentErrorListenerTwo INSTANCE = new SilentErrorListenerTwo();

    public final void onErrorResponse(VolleyError error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }
}
