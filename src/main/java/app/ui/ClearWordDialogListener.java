/*
 * Dialog button handler for the blogs screen that clears the saved search word and reloads page 1.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalneno.eurovision_spain.BlogsDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ClearWordDialogListener implements DialogInterface.OnClickListener {
    public final BlogsDialog dialog;

    public ClearWordDialogListener(BlogsDialog blogsDialog) {
        this.dialog = blogsDialog;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.dialog.blogsActivity);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
        // apply updates the in-memory preferences at once, so anything loadPage reads from them
        // already sees the empty word.
        defaultSharedPreferences.edit().putString("palabra", "").apply();
        this.dialog.blogsActivity.loadPage("1");
    }
}
