/*
 * Dialog button handler for the history screen. It clears the saved search word, stores the
 * dialog's queAbreAfterClear value under que_abre, and reloads page 1.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalneno.eurovision_spain.HistoriaDialog;

import kotlin.jvm.internal.Intrinsics;

public final class HistoriaDialogListener implements DialogInterface.OnClickListener {
    public final HistoriaDialog dialog;

    public HistoriaDialogListener(HistoriaDialog historiaDialog) {
        this.dialog = historiaDialog;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.dialog.historiaActivity);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
        // Both keys go in one edit, so they change together, and apply updates memory before
        // loadPage runs below.
        defaultSharedPreferences.edit().putString("palabra", "").putString("que_abre", this.dialog.queAbreAfterClear).apply();
        this.dialog.historiaActivity.loadPage("1");
    }
}
