/*
 * Turns a click on a blog list row into saved preferences. It reads the row's link, title and
 * categories from the shared BlogsState list and strips their JSON wrapping. It then writes them,
 * with the dialog's queAbre value, to the default SharedPreferences.
 */
package app.ui;


import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalneno.eurovision_spain.BlogsDialog;
import com.dalneno.eurovision_spain.blogs;

import kotlin.jvm.internal.Intrinsics;

public final class BlogsItemClickHandler implements blogs.ItemClickListener {
    public final BlogsDialog dialog;

    public BlogsItemClickHandler(BlogsDialog blogsDialog) {
        this.dialog = blogsDialog;
    }

    public void onItemClick(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "vista");
        String link = BlogsState.items.get(position).link;
        String title = BlogsState.items.get(position).title;
        // A title of {"rendered":"Hola"} loses its prefix here and its closing quote and brace
        // next, leaving Hola. A null title stays null, and putString with null removes the key.
        title = title != null ? title.replace("{\"rendered\":\"", "") : null;
        title = title != null ? title.replace("\"}", "") : null;
        String categories = BlogsState.items.get(position).categories;
        // Categories stored as [3,5] become 3,5.
        categories = categories != null ? categories.replace("[", "") : null;
        categories = categories != null ? categories.replace("]", "") : null;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.dialog.blogsActivity);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
        defaultSharedPreferences.edit()
                .putString("link", link)
                .putString("titulo", title)
                .putString("categoria_uno", categories)
                .putString("que_abre", this.dialog.queAbre)
                .apply();
    }
}
