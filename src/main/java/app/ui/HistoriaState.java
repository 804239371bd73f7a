package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.eurovision_spain.historia;

import java.util.ArrayList;

public final class HistoriaState {
    public static String filter = "no";

    public static RecyclerView recyclerView;

    public static RecyclerView.l layoutManager;
    public static com.dalneno.eurovision_spain.ItemAdapter adapter;
    public static int page = 1;
    public static ArrayList<PostEntry> items = new ArrayList();
}
