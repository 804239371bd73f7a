/*
 * Shared dialog click listener with an empty onClick, so a press runs no code here.
 */
package app.ui;

import android.content.DialogInterface;

public final class Participa4DialogListener implements DialogInterface.OnClickListener {
    public static final Participa4DialogListener INSTANCE = new Participa4DialogListener();
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
