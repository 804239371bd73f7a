/*
 * Drives the menu activity under Robolectric: each test opens it with openMenu, taps or swipes its
 * views, then checks the shared preferences it writes, the intent it starts and, through
 * rowsOfNext, the rows of the list screen that intent opens. Preferences written before the menu
 * opens (usuario, que_abre, categoria) steer what it does. AppTestSupport.pointAtServer sets up
 * the server whose answers fill the lists and the Participa titles. Loads that finish later are
 * awaited with AppTestSupport.waitFor rather than assumed. The guest test changes titles in the
 * shared ParticipaLinks singleton and restores them in a finally block.
 */
package com.dalneno.eurovision_spain;

import static com.dalneno.eurovision_spain.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.ListState;

/** The menu: its sections, Participa and its search box, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Title of the dialog a guest gets on an entry titled Top; it is compared through dialogTitle.
     */
    private static final String REGISTER = "Regístrate o accede con tus datos";
    /**
     * The six Participa slots in order, so index i lines up with the i-th title and URL of
     * ParticipaLinks in the tests below.
     */
    private static final int[] PARTICIPA = {R.id.boton_participa_1, R.id.boton_participa_2, R.id.boton_participa_3,
            R.id.boton_participa_4, R.id.boton_participa_5, R.id.boton_participa_6};

    /**
     * setup() runs create, start and resume, so the menu can be tapped on return; callers close
     * the controller with try-with-resources.
     */
    private static ActivityController<menu> openMenu() {
        return Robolectric.buildActivity(menu.class).setup();
    }

    /** Starts the screen the menu started and returns the given text of each of its list's rows. */
    @SuppressWarnings("unchecked")
    private static List<String> rowsOfNext(Activity from, int textId) throws Exception {
        // Takes the intent the menu started off the queue, so a second call would see the next one
        // or null. The target class is loaded by name, which lets one helper serve every list
        // screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // MainActivity lists into view_noticias and blogs into view_blogs; any other screen is
        // taken to use view_historia.
        int listId = screen == MainActivity.class ? R.id.view_noticias : screen == blogs.class ? R.id.view_blogs : R.id.view_historia;
        // Launching with the captured intent gives the screen the same extras the menu put on it.
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, next).setup()) {
            RecyclerView list = c.get().findViewById(listId);
            // The list fills from the server later, so this waits until an adapter is set and at
            // least one row is laid out.
            assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
            List<String> rows = new ArrayList<>();
            // Walks the adapter's item count rather than the laid-out children, so rows off screen
            // are read too through AppTestSupport.row.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                rows.add(((TextView) AppTestSupport.row(list, i).findViewById(textId)).getText().toString());
            }
            return rows;
        }
    }

    /**
     * The word is set before Enter so the search reads it; Enter goes as a down and an up event
     * because the box may act on either.
     */
    private static void type(menu m, String word) {
        EditText box = m.findViewById(R.id.buscar_menu);
        box.setText(word);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Sends down, a midpoint move and up straight to the box's touch listener at y 300, 20 ms
     * apart; fromX 100 and toX 600 give x 100, 350, 600, a swipe to the right.
     */
    private static void swipe(View box, float fromX, float toX) {
        View.OnTouchListener listener = shadowOf(box).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        listener.onTouch(box, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        listener.onTouch(box, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        listener.onTouch(box, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /**
     * Gives null when no dialog was made or the latest one is no longer showing, so matching
     * REGISTER also proves a dialog is on screen.
     */
    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null
                : ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    // ——— The menu ———

    @Test
    public void sectionHeadersShowTheirButtonsAndAButtonOpensItsList() throws Exception {
        AppTestSupport.pointAtServer();
        // Each row is a header button followed by the buttons it reveals.
        int[][] sections = {
                {R.id.boton_actualidad, R.id.boton_noticias, R.id.boton_reportajes, R.id.boton_entrevistas, R.id.boton_preparty},
                {R.id.boton_blogs, R.id.boton_blogs_todos, R.id.boton_editorial, R.id.boton_es_opina, R.id.boton_columna_eurofan},
                {R.id.boton_historia, R.id.boton_ediciones_esc, R.id.boton_ediciones_esc_junior},
                {R.id.boton_multimedia, R.id.boton_galerias_fotos, R.id.boton_canal_de_yotube, R.id.boton_novedades_musicales},
                {R.id.boton_calendario, R.id.boton_fechas_destacadas},
                {R.id.boton_participa, R.id.boton_participa_1, R.id.boton_participa_2, R.id.boton_participa_3,
                        R.id.boton_participa_4, R.id.boton_participa_5, R.id.boton_participa_6}};
        try (ActivityController<menu> c = openMenu()) {
            menu m = c.get();
            // Tapping each header in turn must show only its own buttons and hide every other
            // section's, so opening one section collapses the one open before.
            for (int[] open : sections) {
                m.findViewById(open[0]).performClick();
                for (int[] section : sections) {
                    for (int i = 1; i < section.length; i++) {
                        assertEquals(section == open ? View.VISIBLE : View.GONE, m.findViewById(section[i]).getVisibility());
                    }
                }
            }
            // The loop leaves Participa open, so Actualidad is tapped again to show Reportajes
            // before it is clicked.
            m.findViewById(R.id.boton_actualidad).performClick();
            m.findViewById(R.id.boton_reportajes).performClick();
            // A section button finishes the menu; the list it starts then loads that section's
            // rows from the server.
            assertTrue(m.isFinishing());
            assertEquals(Arrays.asList("Reportaje: así se prepara una delegación eurovisiva",
                    "Reportaje: cuarenta años de votos del jurado español", "Reportaje: la escena eurofán en Latinoamérica"),
                    rowsOfNext(m, R.id.titulo_noticia));
        }
    }

    // ——— Participa ———

    @Test
    public void participaButtonsShowThePortalsTitlesAndOpenItsLinkInNoticia() throws Exception {
        // The returned base address builds the URL the Participa link must load.
        String base = AppTestSupport.pointAtServer();
        // A signed-in user, so no entry brings up the register dialog.
        prefs().edit().putString("usuario", "socia").commit();
        try (ActivityController<menu> c = openMenu()) {
            menu m = c.get();
            m.findViewById(R.id.boton_participa).performClick();
            // the toggle shows all six; only the portal's answer hides the slot it leaves untitled
            assertTrue(AppTestSupport.waitFor(() -> m.findViewById(R.id.boton_participa_5).getVisibility() == View.GONE));
            // Slot five's title is empty, and that slot is the only one expected to be hidden.
            String[] titles = {"Top", "Encuesta de la semana", "Porra de Viena 2026", "Concurso de fotos", "", "Foro del club"};
            for (int i = 0; i < PARTICIPA.length; i++) {
                assertEquals(titles[i], ((TextView) m.findViewById(PARTICIPA[i])).getText().toString());
                assertEquals(i == 4 ? View.GONE : View.VISIBLE, m.findViewById(PARTICIPA[i]).getVisibility());
            }
            m.findViewById(R.id.boton_participa_3).performClick();
            assertTrue(m.isFinishing());
            Intent next = shadowOf(m).getNextStartedActivity();
            try (ActivityController<noticia> n = Robolectric.buildActivity(noticia.class, next).setup()) {
                // The Participa link opens in noticia at base plus its path, with the share button
                // hidden.
                assertEquals(base + "/participa/porra-viena-2026/", shadowOf((WebView) n.get().findViewById(R.id.webview_noticia)).getLastLoadedUrl());
                assertEquals(View.GONE, n.get().findViewById(R.id.boton_compartir_noticia).getVisibility());
            }
        }
    }

    // ——— The menu's part of the search ———

    @Test
    public void searchBoxTakesTheWordToTheSectionSearch() throws Exception {
        AppTestSupport.pointAtServer();
        // Starts from another section with a category set, to show the search overrides both.
        prefs().edit().putString("que_abre", "Reportajes").putString("categoria", "31").commit();
        try (ActivityController<menu> c = openMenu()) {
            type(c.get(), "reportaje");
            assertTrue(c.get().isFinishing());
            // A search from Reportajes is routed to the Actualidad search, whose results here all
            // carry the REPORTAJES category.
            assertEquals("Búsqueda en Actualidad", prefs().getString("que_abre", ""));
            assertEquals(Arrays.asList("02 MAY 2026 | REPORTAJES", "20 MAR 2026 | REPORTAJES", "12 DIC 2025 | REPORTAJES"),
                    rowsOfNext(c.get(), R.id.categoria_noticia));
        }
    }

    // ——— The rules these rest on ———

    @Test
    public void eachSectionButtonOpensItsListWithItsSectionAndCategory() throws Exception {
        AppTestSupport.pointAtServer();
        // Each case: button, expected que_abre, expected categoria, first row's title, row count.
        Object[][] cases = {
                {R.id.boton_noticias, "Actualidad", "", "Viena estrena el escenario de Eurovisión 2026", 10},
                {R.id.boton_entrevistas, "Entrevistas", "30", "Entrevista: «Cantar en español es nuestra bandera»", 3},
                {R.id.boton_preparty, "PrePartyES", "6", "PrePartyES 2026: crónica de una noche en Madrid", 2},
                {R.id.boton_galerias_fotos, "Galerías de fotos", "", "Galería: ensayos de la segunda semifinal", 3},
                {R.id.boton_novedades_musicales, "Novedades musicales", "", "Los Faros estrenan videoclip de «Corazón de neón»", 3},
                {R.id.boton_blogs_todos, "Blogs", "", "Las puntuaciones del jurado, explicadas", 4},
                {R.id.boton_editorial, "Editorial", "41", "Editorial: la semana grande", 2},
                {R.id.boton_es_opina, "E-S Opina", "42", "E-S Opina: ¿debe volver el televoto total?", 1},
                {R.id.boton_columna_eurofan, "Columna Eurofán", "43", "Columna Eurofán: nostalgia de los noventa", 1},
                {R.id.boton_ediciones_esc, "Ediciones ESC", "", "2026 Viena", 3},
                {R.id.boton_ediciones_esc_junior, "Ediciones ESC Junior", "", "2025 Tiflis", 2},
                {R.id.boton_fechas_destacadas, "Fechas destacadas", "", "Gala de Eurovisión Junior en el club", 5}};
        for (Object[] k : cases) {
            // categoria is set to 99 first, so an empty expected category proves the button
            // cleared it rather than left it alone.
            prefs().edit().putString("categoria", "99").commit();
            try (ActivityController<menu> c = openMenu()) {
                c.get().findViewById((Integer) k[0]).performClick();
                assertTrue(c.get().isFinishing());
                assertEquals(k[1], prefs().getString("que_abre", ""));
                assertEquals(k[2], prefs().getString("categoria", ""));
                List<String> rows = rowsOfNext(c.get(), R.id.titulo_noticia);
                // The message carries the section and its rows, so a count failure shows which
                // case broke.
                assertEquals(k[1] + " " + rows, k[4], rows.size());
                assertEquals(k[3], rows.get(0));
            }
        }
    }

    @Test
    public void closeButtonAndLeftSwipeCloseTheMenuAndKeepTheListBelow() throws Exception {
        AppTestSupport.pointAtServer();
        // Opens the news list on Actualidad with no category, the list the menu is opened from.
        prefs().edit().putString("que_abre", "Actualidad").putString("categoria", "").commit();
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            RecyclerView list = main.get().findViewById(R.id.view_noticias);
            // ListState.items is shared state; ten items means the Actualidad list has fully
            // loaded.
            assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && ListState.items.size() == 10));
            // Way 0 closes with the close button (fake_button), way 1 with a swipe to the left.
            for (int way = 0; way < 2; way++) {
                RecyclerView.Adapter<?> shown = list.getAdapter();
                main.get().findViewById(R.id.boton_menu_inicio).performClick();
                // main is paused and stopped as it would be under the menu, so the restart below
                // runs its return path.
                main.pause().stop();
                try (ActivityController<menu> c = Robolectric.buildActivity(menu.class,
                        shadowOf(main.get()).getNextStartedActivity()).setup()) {
                    View box = c.get().findViewById(R.id.caja_menu);
                    swipe(box, 100, 600);  // a right swipe leaves the menu open
                    assertFalse(c.get().isFinishing());
                    if (way == 0) {
                        c.get().findViewById(R.id.fake_button).performClick();
                    } else {
                        swipe(box, 600, 100);
                    }
                    assertTrue(c.get().isFinishing());
                    // Closing starts nothing, and de_menu "si" tells the list below that the menu
                    // was what closed.
                    assertNull(shadowOf(c.get()).getNextStartedActivity());
                    assertEquals("si", prefs().getString("de_menu", ""));
                }
                // Back on the list, the same adapter and ten items, no progress bar and de_menu
                // reset to "no" show the list was kept rather than reloaded.
                main.restart().start().resume();
                assertEquals(10, ListState.items.size());
                assertSame(shown, list.getAdapter());
                assertEquals(View.GONE, main.get().findViewById(R.id.progressBar_noticias).getVisibility());
                assertEquals("no", prefs().getString("de_menu", ""));
            }
        }
    }

    @Test
    public void socialIconsOpenTheAppOrElseTheWebPage() throws Exception {
        AppTestSupport.pointAtServer();
        // With checkActivities on, starting an intent that no registered activity resolves fails,
        // so every intent the icons start must match an installed filter.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        int[] icons = {R.id.boton_canal_de_yotube, R.id.boton_facebook, R.id.boton_twitter, R.id.boton_instagram};
        // Entries 0 to 3 are the apps behind the four icons; entry 4 is a browser.
        String[] apps = {"com.google.android.youtube/.PlayerActivity", "com.facebook.katana/.Main",
                "com.twitter.android/com.google.android.twitter.PlayerActivity", "com.instagram.android/.Main", "org.example.browser/.Web"};
        String[][] opened = {  // first with only a browser installed, then with the apps
                {"https://www.youtube.com/user/EXAMPLECHANNEL", "https://www.facebook.com/examplechannel",
                        "https://twitter.com/examplesite", "http://instagram.com/_u/examplechannel/"},
                {"https://www.youtube.com/user/EXAMPLECHANNEL", "fb://page/000000000000000",
                        "https://twitter.com/examplesite", "https://www.instagram.com/_u/examplechannel/"}};
        for (int round = 0; round < 2; round++) {
            // Round 0 installs only the browser, round 1 only the four apps; the browser stays
            // installed in round 1.
            for (int a = round == 0 ? 4 : 0; a < 5 - round; a++) {
                ComponentName app = ComponentName.unflattenFromString(apps[a]);
                IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                // Entry 1 is given only the fb scheme, every other entry http and https.
                filter.addDataScheme(a == 1 ? "fb" : "https");
                filter.addDataScheme(a == 1 ? "fb" : "http");
                shadowOf(pm).addActivityIfNotPresent(app);
                shadowOf(pm).addIntentFilterForActivity(app, filter);
            }
            for (int i = 0; i < icons.length; i++) {
                try (ActivityController<menu> c = openMenu()) {
                    c.get().findViewById(icons[i]).performClick();
                    Intent started = shadowOf(c.get()).getNextStartedActivity();
                    assertEquals(Intent.ACTION_VIEW, started.getAction());
                    assertEquals(opened[round][i], started.getDataString());
                    // resolveActivity names the package that would open the intent: the browser in
                    // round 0, the icon's own app in round 1.
                    assertEquals(apps[round == 0 ? 4 : i].split("/")[0], pm.resolveActivity(started, 0).activityInfo.packageName);
                    // The menu stays open after a social icon, unlike after a section button.
                    assertFalse(c.get().isFinishing());
                }
            }
        }
    }

    @Test
    public void searchRoutesTheWordBySectionOrSaysTheSectionHasNone() throws Exception {
        AppTestSupport.pointAtServer();
        // Each case: que_abre before the search, que_abre after it, and the screen started, or
        // null for a section with no search.
        String[][] cases = {
                {"", "Búsqueda en Actualidad", MainActivity.class.getName()},
                {"Ediciones ESC", "Búsqueda en ESC", historia.class.getName()},
                {"Búsqueda en ESC Junior", "Búsqueda en ESC Junior", historia.class.getName()},
                {"Blogs", "Búsqueda en Blogs", blogs.class.getName()},
                {"E-S Opina", "Búsqueda en Columnas", blogs.class.getName()},
                {"Galerías de fotos", "Galerías de fotos", null}};
        for (String[] k : cases) {
            prefs().edit().putString("que_abre", k[0]).commit();
            try (ActivityController<menu> c = openMenu()) {
                type(c.get(), "viena");
                // The word is stored in palabra in every case, even when no search screen follows.
                assertEquals("viena", prefs().getString("palabra", ""));
                assertEquals(k[1], prefs().getString("que_abre", ""));
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                // The menu finishes exactly when a search screen is started.
                assertEquals(k[2] != null, c.get().isFinishing());
                if (k[2] != null) {
                    assertEquals(k[2], next.getComponent().getClassName());
                } else {
                    assertNull(next);
                    assertEquals("Galerías de fotos no tiene buscador. Prueba con otro apartado y repite la búsqueda ",
                            ShadowToast.getTextOfLatestToast());
                }
            }
        }
    }

    @Test
    public void aGuestGetsTheRegisterDialogOnlyOnAnEntryTitledTop() throws Exception {
        String base = AppTestSupport.pointAtServer();
        prefs().edit().putString("usuario", "").commit();
        // ParticipaLinks.INSTANCE is shared by every test, so the titles changed here are saved
        // first and put back in finally.
        ParticipaLinks links = ParticipaLinks.INSTANCE;
        String first = links.getParticipa1_title();
        String fourth = links.getParticipa4_title();
        try {
            for (int i = 0; i < PARTICIPA.length; i++) {
                try (ActivityController<menu> c = openMenu()) {
                    c.get().findViewById(R.id.boton_participa).performClick();
                    // the portal's answers land only when the main looper runs, which it doesn't before the tap
                    links.setParticipa1_title("Top");
                    // null marks slot 1, the one titled Top, which must bring up the dialog; every
                    // other slot expects its URL.
                    String[] urls = {null, links.getParticipa2_url(), links.getParticipa3_url(), links.getParticipa4_url(),
                            links.getParticipa5_url(), links.getParticipa6_url()};
                    c.get().findViewById(PARTICIPA[i]).performClick();
                    if (urls[i] == null) {
                        assertEquals(REGISTER, dialogTitle());
                        assertFalse(c.get().isFinishing());
                        assertNull(shadowOf(c.get()).getNextStartedActivity());
                        // Dismissed so the next case's dialogTitle cannot see this dialog.
                        ShadowDialog.getLatestDialog().dismiss();
                    } else {
                        assertTrue(c.get().isFinishing());
                        assertEquals(noticia.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
                        // The stored link is the base plus the slot's URL path, and es_link "si"
                        // marks it as a plain link for noticia.
                        assertEquals(base + urls[i], prefs().getString("link", ""));
                        assertEquals("si", prefs().getString("es_link", ""));
                    }
                }
            }
            // "none" is a guest too, and the title is compared in any case
            prefs().edit().putString("usuario", "none").commit();
            try (ActivityController<menu> c = openMenu()) {
                c.get().findViewById(R.id.boton_participa).performClick();
                links.setParticipa4_title("TOP");
                c.get().findViewById(R.id.boton_participa_4).performClick();
                assertEquals(REGISTER, dialogTitle());
                assertFalse(c.get().isFinishing());
            }
        } finally {
            links.setParticipa1_title(first);
            links.setParticipa4_title(fourth);
        }
    }
}
