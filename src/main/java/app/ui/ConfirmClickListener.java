package app.ui;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public static final ConfirmClickListener INSTANCE = new ConfirmClickListener();
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
