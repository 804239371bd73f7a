/*
 * Covers the blogs screen's lists, its search dialog and its row taps, and supplies the helpers
 * that BlogsHistoriaHeaderTest imports. start stores preference pairs, points dev_api at the
 * ApiServer, builds the activity and waits for its first list request. list, find, row and text
 * read views by their per-screen ids. scroll, tap and fling produce the events and callbacks that
 * Robolectric does not draw or dispatch on its own, and started reads the activity that a gesture
 * launched. The tests compare the visible text with the posts the server holds and with the
 * preferences a tap writes.
 */
package com.dalneno.eurovision_spain;

import static com.dalneno.eurovision_spain.AppTestSupport.prefs;
import static com.dalneno.eurovision_spain.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The blogs lists, their search and their row taps; the helpers serve the other Blogs and Historia tests. A tap is a finger's
 * down and up on the RecyclerView: the row's OnClickListener (Blogs/HistoriaItemClickHandler) writes the row's data,
 * then the list's RecyclerTouchListener, on the confirmed single tap, starts the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlogsTest {

    @Test
    public void blogsListShowsTitleDateLineAndContent() throws Exception {
        // que_abre selects the section the screen loads; for Blogs the server returns four posts.
        try (ActivityController<blogs> c = start(blogs.class, "que_abre", "Blogs")) {
            RecyclerView list = list(c.get());
            assertEquals(4, list.getAdapter().getItemCount());
            assertEquals("Blogs", text(list, 0, R.id.titulo_categoria));
            assertEquals("Las puntuaciones del jurado, explicadas", text(list, 0, R.id.titulo_noticia));
            // The line joins the short date and the upper-cased category with " | ".
            assertEquals("09 MAY | DESDE EL SOFÁ", text(list, 0, R.id.categoria_noticia));
            assertEquals("Una guía para no perderse.", text(list, 0, R.id.texto_noticia));
        }
    }

    @Test
    public void searchWithoutResultsShowsTheDialogWhoseOkClearsTheWordAndReloads() throws Exception {
        // A search word with no matches makes the screen show the no-results dialog once its
        // request answers.
        try (ActivityController<blogs> c = start(blogs.class, "que_abre", "Búsqueda en Blogs", "palabra", "zzz")) {
            // Pressing OK clears palabra and reloads the unfiltered section, which has four posts.
            pressOkOnNoResults("Búsqueda en Blogs", "zzz");
            RecyclerView list = list(c.get());
            assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
            // The "?" default shows the key was kept with an empty value instead of being removed.
            assertEquals("", prefs().getString("palabra", "?"));
        }
    }

    @Test
    public void tappingAColumnOpensNoticiaOnItsLink() throws Exception {
        try (ActivityController<blogs> c = start(blogs.class, "que_abre", "Editorial", "categoria", "41")) {
            // Row 1 is the second post; the tap starts noticia.
            assertEquals(noticia.class.getName(), tap(c.get(), 1).getComponent().getClassName());
            // The row's click listener stored the link, title, category and section before the
            // next screen started.
            assertEquals("https://www.portal.example/columna/editorial-febrero/", prefs().getString("link", ""));
            assertEquals("Editorial: una temporada de cambios", prefs().getString("titulo", ""));
            assertEquals("41", prefs().getString("categoria_uno", ""));
            assertEquals("Editorial", prefs().getString("que_abre", ""));
        }
    }

    // ---- the rules these screens rest on ----

    /** Each section's own URL (sections, searches, an encoded two-word search); content and year where it shows them. */
    @Test
    public void eachSectionListsItsOwnPosts() throws Exception {
        // Each case holds que_abre, categoria, palabra, the expected row count, the first title
        // and the first date line.
        String[][] cases = {
            {"Categoría Blogs", "51", "", "2", "Qué llevar en la maleta de un eurofán", "11 ABR | DIARIO DE UN EUROFÁN"},
            {"E-S Opina", "42", "", "1", "E-S Opina: ¿debe volver el televoto total?", "28 MAR | E-S OPINA"},
            {"Columna Eurofán", "43", "", "1", "Columna Eurofán: nostalgia de los noventa", "30 ABR | COLUMNA EUROFÁN"},
            {"Búsqueda en Columnas", "", "nostalgia", "1", "Columna Eurofán: nostalgia de los noventa", "30 ABR 2026 | COLUMNA EUROFÁN"},
            {"Búsqueda en Blogs", "", "maleta de", "1", "Qué llevar en la maleta de un eurofán", "11 ABR 2026 | DIARIO DE UN EUROFÁN"},
        };
        for (String[] k : cases) {
            // Every key is written on each start, so an empty categoria or palabra in one case
            // replaces the previous case's value.
            try (ActivityController<blogs> c = start(blogs.class, "que_abre", k[0], "categoria", k[1], "palabra", k[2])) {
                RecyclerView list = list(c.get());
                // The section name is the assertion message, so a failure names its case.
                assertEquals(k[0], Integer.parseInt(k[3]), list.getAdapter().getItemCount());
                assertEquals(k[0], k[4], text(list, 0, R.id.titulo_noticia));
                // Search results show the year in the date line, while section lists leave it out.
                assertEquals(k[0], k[5], text(list, 0, R.id.categoria_noticia));
                assertEquals(k[0], text(list, 0, R.id.titulo_categoria));
                // Only the Categoría sections hide the excerpt; every other case shows it.
                int content = k[0].startsWith("Categoría") ? View.GONE : View.VISIBLE;
                assertEquals(k[0], content, row(list, 0).findViewById(R.id.texto_noticia).getVisibility());
            }
        }
    }

    // ---- helpers ----

    /** A view of blogs or historia by its id less the screen's suffix ("view" is view_blogs). */
    static View find(Activity screen, String name) {
        // Ids carry the activity's simple class name: "progressBar" on blogs becomes
        // progressBar_blogs.
        String id = name + "_" + screen.getClass().getSimpleName();
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    static RecyclerView list(Activity screen) {
        return (RecyclerView) find(screen, "view");
    }

    /** Stores the preference pairs, starts the screen and waits until its list request has answered. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, String... pairs) throws Exception {
        // Called first, so dev_api holds the ApiServer base before the pairs, which may replace
        // it.
        AppTestSupport.pointAtServer();
        SharedPreferences.Editor edit = prefs().edit();
        // Keys and values alternate, so pairs must have an even length; an odd count throws.
        for (int i = 0; i < pairs.length; i += 2) edit.putString(pairs[i], pairs[i + 1]);
        // commit writes synchronously, before the activity reads the preferences.
        edit.commit();
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        // The first list request has answered once the progress bar is gone.
        assertTrue(AppTestSupport.waitFor(() -> find(c.get(), "progressBar").getVisibility() == View.GONE));
        return c;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString().trim();
    }

    /** Scrolls the list and has its tree observer call the scroll listeners, as a drawn frame would (Robolectric draws none). */
    static void scroll(RecyclerView list, int dy) {
        // scrollBy moves the list at once, but without a drawn frame the scroll listeners are not
        // told.
        list.scrollBy(0, dy);
        // Invokes the observer's hidden dispatch method by reflection, as a frame would.
        ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** A finger's tap on a row; returns the screen it starts. */
    static Intent tap(Activity screen, int position) {
        View r = row(list(screen), position);
        // The down, move and up events all fall at the row's centre, so the gesture has no
        // horizontal travel.
        touch(screen, r.getLeft() + r.getWidth() / 2f, r.getLeft() + r.getWidth() / 2f, r.getTop() + r.getHeight() / 2f);
        // The single tap is confirmed later on the looper, hence the wait for the started
        // activity.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the intent, so each started screen is read once.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A quick horizontal fling across the first row; returns the screen it starts. */
    static String fling(Activity screen, boolean toLeft) {
        View r = row(list(screen), 0);
        // At w360dp and xhdpi the screen is 720 px wide, so x 50 and 600 lie inside it; the 550 px
        // run takes 40 ms.
        touch(screen, toLeft ? 600 : 50, toLeft ? 50 : 600, r.getTop() + r.getHeight() / 2f);
        // Unlike tap, this does not wait: the screen must already be started when the up event
        // returns.
        return started(screen);
    }

    /** Down at x1, up at x2 a few milliseconds later, on the list. */
    private static void touch(Activity screen, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, with the move halfway across at t+20 ms and the
        // up at t+40 ms.
        list(screen).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        list(screen).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        list(screen).dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y, 0));
    }

    static String started(Activity screen) {
        // Consumes the intent, and throws if no activity was started.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** Checks the no-results dialog of a search for the word and presses its OK. */
    static void pressOkOnNoResults(String section, String word) {
        // Takes the most recently shown dialog, so the no-results dialog must be the last one
        // opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(section + ": Sin resultados", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("No se ha encontrado ningún resultado buscando " + word,
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK is the positive button; the screen's own handler then clears the word and reloads.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
