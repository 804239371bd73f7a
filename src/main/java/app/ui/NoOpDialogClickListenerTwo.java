package app.ui;

import android.content.DialogInterface;

public final class NoOpDialogClickListenerTwo implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListenerTwo INSTANCE = new NoOpDialogClickListenerTwo();

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
