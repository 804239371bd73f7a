/*
 * Process-wide static holders for the blogs list: its posts, adapter, layout manager,
 * RecyclerView, grid flag "no" and page counter starting at 1.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.eurovision_spain.blogs;

import java.util.ArrayList;

public final class BlogsState {
    public static String gridMode = "no";
    public static ArrayList<PostItem> items = new ArrayList();
    public static blogs.NewsAdapter adapter;
    public static RecyclerView.LayoutManager layoutManager;
    public static RecyclerView recyclerView;
    public static int page = 1;
}
