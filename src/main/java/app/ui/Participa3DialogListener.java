/*
 * A stateless singleton click listener for a dialog whose button presses need no action.
 */
package app.ui;

import android.content.DialogInterface;

public final class Participa3DialogListener implements DialogInterface.OnClickListener {
    public static final Participa3DialogListener INSTANCE = new Participa3DialogListener();
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
