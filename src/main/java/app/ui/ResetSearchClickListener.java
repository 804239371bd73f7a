/*
 * Handles a dialog button for a SearchDialog. It clears the saved search word in default
 * preferences, then asks the owner's activity to load page "1" again.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalneno.eurovision_spain.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ResetSearchClickListener implements DialogInterface.OnClickListener {
    public final MainActivity.SearchDialog owner;

    public ResetSearchClickListener(MainActivity.SearchDialog owner) {
        this.owner = owner;
    }
    public final void onClick(DialogInterface dialogInterface, int n) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(owner.activity);
        Intrinsics.checkExpressionValueIsNotNull(defaultPrefs, "PreferenceManager.getDef…ltSharedPreferences(this)");
        defaultPrefs.edit().putString("palabra", "").apply();
        // The word is cleared first, and apply() updates the in-memory preferences at once. The
        // reload therefore starts with an empty "palabra" value.
        this.owner.activity.loadPage("1");
    }
}
