/*
 * Handles a failed Volley login request on the login screen. It shows a wrong-credentials toast
 * and hides the login progress bar so the form can be used again.
 */
package app.ui;

import org.jetbrains.anko.ToastsKt;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.view.View;
import android.widget.ProgressBar;

import com.dalneno.eurovision_spain.R;
import com.dalneno.eurovision_spain.login;

import kotlin.jvm.internal.Intrinsics;

public final class LoginErrorListener implements Response.ErrorListener {
    public final login loginActivity;

    public final void onErrorResponse(VolleyError volleyError) {
        Intrinsics.checkNotNullParameter(volleyError, "error");
        // Every Volley error gets this same message, including timeouts and lost connections.
        ToastsKt.toast(loginActivity, "Datos de acceso incorrectos. Inténtalo de nuevo");
        ProgressBar progressBar = (ProgressBar) loginActivity.findCachedView(R.id.progressBar_login);
        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar_login");
        // GONE also removes the bar from layout, not just from view.
        progressBar.setVisibility(View.GONE);
    }

    public LoginErrorListener(login loginActivity) {
        this.loginActivity = loginActivity;
    }
}
