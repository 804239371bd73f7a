/*
 * A single shared dialog click listener that does nothing, whichever button is pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class HelpDialogClickListener implements DialogInterface.OnClickListener {
    public static final HelpDialogClickListener INSTANCE = new HelpDialogClickListener();

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
