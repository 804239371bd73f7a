/*
 * Shared, stateless dialog click listener; its onClick ignores the button index and does nothing.
 */
package app.ui;

import android.content.DialogInterface;

public final class Participa6DialogListener implements DialogInterface.OnClickListener {
    public static final Participa6DialogListener INSTANCE = new Participa6DialogListener();

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
