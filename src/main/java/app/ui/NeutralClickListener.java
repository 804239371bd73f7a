package app.ui;

import android.content.DialogInterface;

public final class NeutralClickListener implements DialogInterface.OnClickListener {
    public static final NeutralClickListener INSTANCE = new NeutralClickListener();
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
