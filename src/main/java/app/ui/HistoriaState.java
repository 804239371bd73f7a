/*
 * Process-wide static holders for the historia list: its RecyclerView, layout manager, adapter,
 * entries, grid flag "no" and page counter starting at 1.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.eurovision_spain.historia;

import java.util.ArrayList;

public final class HistoriaState {
    public static String gridMode = "no";

    public static RecyclerView recyclerView;

    public static RecyclerView.LayoutManager layoutManager;
    public static historia.ItemAdapter adapter;
    public static int page = 1;
    public static ArrayList<PostEntry> items = new ArrayList();
}
