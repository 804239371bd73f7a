package app.ui;

import e.d.b.b_2;

public final class SilentErrorListener implements a.b.b.q.a_2 {
    public static final SilentErrorListener INSTANCE = new SilentErrorListener();

    public final void a(a.b.b.v error) {
        b_2.e(error, "error");
    }
}
