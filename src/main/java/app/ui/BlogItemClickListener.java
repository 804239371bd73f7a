package app.ui;

import a.a.c5;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalneno.eurovision_spain.MainActivity;

import e.d.b.b_2;

public final class BlogItemClickListener implements MainActivity.ItemClickListener {
    public final MainActivity.SearchDialog owner;

    public BlogItemClickListener(MainActivity.SearchDialog owner) {
        this.owner = owner;
    }
    public void onItemClick(View view, int n) {
        b_2.e(view, "vista");
        String link = ListState.items.get(n).link;
        String title = ListState.items.get(n).title;
        if (title != null) {
            title = c5.h(title, "{\"rendered\":\"", "", false, 4);
        } else {
            title = null;
        }
        String titleStripped = title != null ? c5.h(title, "\"}", "", false, 4) : null;
        String category = ListState.items.get(n).categories;
        if (category != null) {
            category = c5.h(category, "[", "", false, 4);
        } else {
           category = null;
        }
        String categoryUno = category != null ? c5.h(category, "]", "", false, 4) : null;
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(owner.activity);
        b_2.b(defaultPrefs, "PreferenceManager.getDef…ltSharedPreferences(this)");
        defaultPrefs.edit().putString("link", link).putString("titulo", titleStripped).putString("categoria_uno", categoryUno).putString("que_abre", (String) owner.typeRef.b).putString("palabra", (String) owner.wordRef.b).apply();
    }
}
