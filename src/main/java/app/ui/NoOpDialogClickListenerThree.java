package app.ui;

import android.content.DialogInterface;

public final class NoOpDialogClickListenerThree implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListenerThree INSTANCE = new NoOpDialogClickListenerThree();

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
