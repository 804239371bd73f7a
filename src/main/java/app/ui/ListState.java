/*
 * Static state shared by the main news list: a page counter starting at 1, the adapter, a
 * grid-mode flag that defaults to no, the loaded posts, the list view, its layout manager and the
 * scroll offset.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.eurovision_spain.MainActivity;

import java.util.ArrayList;

public final class ListState {
    public static int page = 1;
    public static MainActivity.NewsAdapter adapter;
    public static String gridMode = "no";
    public static ArrayList<PostModel> items = new ArrayList<PostModel>();
    public static RecyclerView recyclerView;
    public static RecyclerView.LayoutManager layoutManager;
    public static int scrollOffset = 0;
}
