package app.ui;

import e.d.b.b_2;

public final class SilentErrorListenerTwo implements a.b.b.q.a_2 {
    public static final SilentErrorListenerTwo INSTANCE = new SilentErrorListenerTwo();

    public final void a(a.b.b.v error) {
        b_2.e(error, "error");
    }
}
