/*
 * Shared, stateless dialog click listener; its onClick ignores the button index and does nothing.
 */
package app.ui;

import android.content.DialogInterface;

public final class Participa1DialogListener implements DialogInterface.OnClickListener {
    public static final Participa1DialogListener INSTANCE = new Participa1DialogListener();
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
