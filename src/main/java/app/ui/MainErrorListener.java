/*
 * Handles a failed Volley request started from MainActivity by showing a wrong-credentials toast,
 * with nothing else changed.
 */
package app.ui;

import org.jetbrains.anko.ToastsKt;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dalneno.eurovision_spain.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainErrorListener implements Response.ErrorListener {
    public final MainActivity activity;

    public final void onErrorResponse(VolleyError volleyError) {
        Intrinsics.checkNotNullParameter(volleyError, "error");
        // The same text is shown for any error type, network failures included.
        ToastsKt.toast(activity, "Datos de acceso incorrectos. Inténtalo de nuevo");
    }

    public MainErrorListener(MainActivity activity) {
        this.activity = activity;
    }
}
