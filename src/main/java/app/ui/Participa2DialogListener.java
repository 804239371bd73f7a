/*
 * One shared instance serves as a dialog's click listener; pressing a button does nothing further.
 */
package app.ui;

import android.content.DialogInterface;

public final class Participa2DialogListener implements DialogInterface.OnClickListener {
    public static final Participa2DialogListener INSTANCE = new Participa2DialogListener();
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
