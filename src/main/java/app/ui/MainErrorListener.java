package app.ui;

import a.a.c5;
import a.b.b.q;
import a.b.b.v;

import com.dalneno.eurovision_spain.MainActivity;

import e.d.b.b_2;

public final class MainErrorListener implements q.a_2 {
    public final MainActivity activity;

    public final void a(v volleyError) {
        b_2.e(volleyError, "error");
        c5.j(activity, "Datos de acceso incorrectos. Inténtalo de nuevo");
    }

    public MainErrorListener(MainActivity activity) {
        this.activity = activity;
    }
}
