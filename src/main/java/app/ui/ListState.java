package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.eurovision_spain.MainActivity;

import java.util.ArrayList;

public final class ListState {
    public static int displayMode = 1;
    public static MainActivity.NewsAdapter mainActivityCallbacks;
    public static String pendingFlag = "no";
    public static ArrayList<PostModel> items = new ArrayList<PostModel>();
    public static RecyclerView recyclerView;
    public static RecyclerView.LayoutManager itemTouchListener;
    public static int selectedPosition = 0;
}
