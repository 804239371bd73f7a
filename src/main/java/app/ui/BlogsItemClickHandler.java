package app.ui;

import a.a.c5;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalneno.eurovision_spain.BlogsDialog;
import com.dalneno.eurovision_spain.blogs;

import e.d.b.b_2;

public final class BlogsItemClickHandler implements com.dalneno.eurovision_spain.ItemClickListener {
    public final BlogsDialog dialog;

    public BlogsItemClickHandler(BlogsDialog blogsDialog) {
        this.dialog = blogsDialog;
    }

    public void onItemClick(View view, int i) {
        b_2.e(view, "vista");
        String link = BlogsState.items.get(i).link;
        String title = BlogsState.items.get(i).title;
        title = title != null ? c5.h(title, "{\"rendered\":\"", "", false, 4) : null;
        title = title != null ? c5.h(title, "\"}", "", false, 4) : null;
        String categories = BlogsState.items.get(i).categories;
        categories = categories != null ? c5.h(categories, "[", "", false, 4) : null;
        categories = categories != null ? c5.h(categories, "]", "", false, 4) : null;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.dialog.blogsActivity);
        b_2.b(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
        defaultSharedPreferences.edit()
                .putString("link", link)
                .putString("titulo", title)
                .putString("categoria_uno", categories)
                .putString("que_abre", (String) this.dialog.queAbre.b)
                .apply();
    }
}
