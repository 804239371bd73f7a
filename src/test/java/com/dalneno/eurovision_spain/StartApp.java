package com.dalneno.eurovision_spain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app under Robolectric against the server stand-in,
 * prints the rows of the Actualidad list and saves a screenshot to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("server: " + AppTestSupport.pointAtServer());
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.view_noticias);
            AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
            AppTestSupport.waitFor(() -> false); // let the images arrive
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            int rows = list.getAdapter().getItemCount();
            for (int i = 0; i < rows; i++) {
                View row = AppTestSupport.row(list, i);
                System.out.println(((TextView) row.findViewById(R.id.titulo_noticia)).getText() + " — "
                        + ((TextView) row.findViewById(R.id.categoria_noticia)).getText());
            }
            System.out.println("screenshot: target/start-screenshot.png");
        }
    }
}
