/*
 * A single shared dialog click listener that does nothing, whichever button is pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class Participa5DialogListener implements DialogInterface.OnClickListener {
    public static final Participa5DialogListener INSTANCE = new Participa5DialogListener();

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
