/*
 * Saves the tapped list entry so another screen can open it. It reads the entry at the clicked
 * position from the shared ListState.items list, strips its JSON wrapper text, and writes it to
 * the app's default shared preferences together with the owning SearchDialog's queAbre and palabra
 * values.
 */
package app.ui;


import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalneno.eurovision_spain.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BlogItemClickListener implements MainActivity.ItemClickListener {
    public final MainActivity.SearchDialog owner;

    public BlogItemClickListener(MainActivity.SearchDialog owner) {
        this.owner = owner;
    }
    public void onItemClick(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "vista");
        // The position must be a valid index into ListState.items; a stale position throws before
        // anything is saved.
        String link = ListState.items.get(position).link;
        String title = ListState.items.get(position).title;
        if (title != null) {
            // Two replaces in sequence unwrap the title, e.g. {"rendered":"Gala"} first becomes
            // Gala"} and then Gala.
            title = title.replace("{\"rendered\":\"", "");
        }
        String titleStripped = title != null ? title.replace("\"}", "") : null;
        String category = ListState.items.get(position).categories;
        if (category != null) {
            category = category.replace("[", "");
        }
        // The brackets are removed from the category list, e.g. [4,12] becomes 4,12; a null
        // category is saved as null.
        String categoryUno = category != null ? category.replace("]", "") : null;
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(owner.activity);
        Intrinsics.checkExpressionValueIsNotNull(defaultPrefs, "PreferenceManager.getDef…ltSharedPreferences(this)");
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        defaultPrefs.edit().putString("link", link).putString("titulo", titleStripped).putString("categoria_uno", categoryUno).putString("que_abre", owner.queAbre).putString("palabra", owner.palabra).apply();
    }
}
