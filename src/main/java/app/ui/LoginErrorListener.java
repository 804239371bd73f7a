package app.ui;

import a.a.c5;
import a.b.b.q;
import a.b.b.v;

import android.widget.ProgressBar;

import com.dalneno.eurovision_spain.R;
import com.dalneno.eurovision_spain.login;

import e.d.b.b_2;

public final class LoginErrorListener implements q.a_2 {
    public final login loginActivity;

    public final void a(v volleyError) {
        b_2.e(volleyError, "error");
        c5.j(loginActivity, "Datos de acceso incorrectos. Inténtalo de nuevo");
        ProgressBar progressBar = (ProgressBar) loginActivity.findCachedView(R.id.progressBar_login);
        b_2.d(progressBar, "progressBar_login");
        progressBar.setVisibility(8);
    }

    public LoginErrorListener(login loginActivity) {
        this.loginActivity = loginActivity;
    }
}
