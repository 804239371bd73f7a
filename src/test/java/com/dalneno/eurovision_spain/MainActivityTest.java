/*
 * Robolectric tests for the MainActivity news list, run with native graphics so that loaded
 * bitmaps can be read pixel by pixel. Before each test, the dev_api value present at start is
 * kept, then the app is pointed at the test server. launch builds the activity and waits until
 * rows exist. The helpers below drive taps, scrolls, flings and pull-to-refresh through the
 * listeners the screen itself uses, partly through reflection into RecyclerView,
 * SwipeRefreshLayout, ViewTreeObserver and CircularImageView internals. The shared static
 * ListState (page, items, recyclerView) is read and set directly.
 */
package com.dalneno.eurovision_spain;

import static com.dalneno.eurovision_spain.AppTestSupport.prefs;
import static com.dalneno.eurovision_spain.AppTestSupport.row;
import static com.dalneno.eurovision_spain.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.ui.ListState;

/** The news screen (MainActivity) against the server stand-in: start, sections, search, row taps, session refresh, banner and swipes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Title of the first Actualidad item on page one, checked after every return to that page.
     */
    private static final String TOP = "Viena estrena el escenario de Eurovisión 2026";
    /**
     * seeded is the dev_api value before the override; base is the test server's URL.
     */
    private String seeded, base;

    @Before
    public void pointAtServer() throws Exception {
        // Read before pointAtServer overwrites dev_api, so the start test can check the value the
        // app seeds itself.
        seeded = prefs().getString("dev_api", "");
        base = AppTestSupport.pointAtServer();
    }

    @Test
    public void startShowsActualidadHelpOnceAndPushToast() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationClass);
        assertEquals("https://www.fanclub.example", seeded);
        MainActivity a = launch(null);
        RecyclerView list = list(a);
        // Page one holds 10 items.
        assertEquals(10, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Actualidad", text(row, R.id.titulo_categoria));
        assertEquals(TOP, text(row, R.id.titulo_noticia));
        // Section lists show the day, the month abbreviation and the upper-case section, with no
        // year. Search results add the year.
        assertEquals("14 MAY | ACTUALIDAD", text(row, R.id.categoria_noticia));
        // In the one-column list, only the first row shows the section header.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.titulo_categoria).getVisibility());
        // The image loads asynchronously, so this polls the pixel at (8, 8) until the bitmap has
        // arrived.
        assertTrue(waitFor(() -> pixel(row.findViewById(R.id.imagen_noticia)) == Color.rgb(200, 30, 45)));
        assertEquals("No tienes activadas las notificaciones push, actívalas en los ajustes de tu teléfono, para poder recibirlas",
                ShadowToast.getTextOfLatestToast());
        // The quick-access help dialog appears on the first start.
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Acceso rápido", title(help));
        launch(null);
        // A second launch shows no new dialog, so the latest one is still the same object: the
        // help appears only once.
        assertSame(help, ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuButtonsOpenSectionsWithTheirDateLines() {
        // fromMenu clicks a menu button and launches MainActivity with the Intent that click
        // started.
        RecyclerView list = list(fromMenu(R.id.boton_reportajes));
        assertEquals("Reportajes", text(row(list, 0), R.id.titulo_categoria));
        assertEquals(List.of("02 MAY | REPORTAJES", "20 MAR | REPORTAJES", "12 DIC | REPORTAJES"), column(list, R.id.categoria_noticia));
        list = list(fromMenu(R.id.boton_galerias_fotos));
        assertEquals("13 MAY | GALERÍAS", text(row(list, 0), R.id.categoria_noticia));
        list = list(fromMenu(R.id.boton_novedades_musicales));
        // Music rows show a release kind instead of a date.
        assertEquals(List.of("VIDEOCLIP", "NUEVO ÁLBUM", "NUEVO SINGLE"), column(list, R.id.categoria_noticia));
    }

    @Test
    public void endOfListLoadsNextPageAndPullRefreshesPageOne() {
        MainActivity a = launch(null);
        RecyclerView list = list(a);
        BlogsTest.scroll(list, 100000); // the first event, with no wait for its answer
        report(list); // a second event before page 2 answers asks for no page 3
        // The second scroll event, sent before page two answered, leaves ListState.page at 2
        // instead of asking for page 3.
        assertEquals(2, ListState.page);
        // Page two adds 3 items: 10 + 3 = 13.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 13));
        assertEquals("Abierto el plazo para presentar candidaturas", text(row(list, 12), R.id.titulo_noticia));
        // Pull-to-refresh reloads only page one, so the count drops back to 10.
        refresh(a);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals(TOP, text(row(list, 0), R.id.titulo_noticia));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenShowsTwoColumns() {
        RecyclerView list = list(launch(null));
        // The large qualifier gives a two-span grid.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View second = row(list, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.titulo_categoria).getVisibility());
        // The second cell sits beside the first in the grid. Its header shows a single space
        // instead of being hidden, unlike the one-column list.
        assertEquals(" ", text(second, R.id.titulo_categoria));
    }

    @Test
    public void menuSearchListsActualidadResultsWithYear() {
        menu m = Robolectric.buildActivity(menu.class).setup().get();
        EditText box = m.findViewById(R.id.buscar_menu);
        box.setText("videoclip oficial");
        // Enter released in the menu search box starts MainActivity, and that Intent is launched
        // next.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = list(launch(shadowOf(m).getNextStartedActivity()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Búsqueda en Actualidad", text(row(list, 0), R.id.titulo_categoria));
        assertEquals("18 ABR 2026 | ACTUALIDAD", text(row(list, 0), R.id.categoria_noticia));
    }

    @Test
    public void tapOnNewsRowStoresItAndOpensNoticia() {
        MainActivity a = launch(null);
        // tap returns the started Intents in order; a news row starts exactly one.
        List<Intent> started = tap(a, 2);
        assertEquals(1, started.size());
        assertEquals(noticia.class.getName(), started.get(0).getComponent().getClassName());
        SharedPreferences p = prefs();
        assertEquals("https://www.portal.example/2026/05/asi-se-prepara-una-delegacion/", p.getString("link", ""));
        assertEquals("Reportaje: así se prepara una delegación eurovisiva", p.getString("titulo", ""));
        // The tapped position and the isSubscribed flag are stored as strings.
        assertEquals("2|false", p.getString("posicion", "") + "|" + p.getString("isSubscribed", ""));
    }

    @Test
    public void avatarShowsProfileWithClubBorderAndOpensConfiguracion() {
        // Stored credentials trigger a session refresh on start. That refresh fetches the club
        // member's profile, nick and avatar.
        prefs().edit().putString("usuario", "socia").putString("contrasena", "eurofan2026").putString("token", "old").commit();
        MainActivity a = launch(null);
        CircularImageView avatar = a.findViewById(R.id.boton_avatar);
        // The avatar bitmap loads asynchronously. The border takes the club colour because the
        // refreshed profile marks a member.
        assertTrue(waitFor(() -> pixel(avatar) == Color.rgb(230, 180, 30)));
        assertEquals(a.getResources().getColor(R.color.color_socio), border(avatar));
        assertEquals("Marta Ruiz", prefs().getString("nick", ""));
        avatar.performClick();
        assertEquals(configuracion.class.getName(), next(a));
    }

    @Test
    public void nonMemberGetsBannerAndAdTopButtonThatScrollsBack() {
        MainActivity a = launch(null);
        // Non-members get the banner, so it starts loading.
        assertTrue(((AdView) a.findViewById(R.id.adView_main)).isLoading());
        RecyclerView list = list(a);
        View ad = a.findViewById(R.id.boton_arriba_publicidad), plain = a.findViewById(R.id.boton_arriba);
        // At offset 60 the avatar is already hidden, but neither top button shows yet.
        scroll(list, 60);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.boton_avatar).getVisibility());
        // At offset 200 the ad-aware top button appears and the plain one stays hidden.
        scroll(list, 200);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, plain.getVisibility());
        ad.performClick();
        assertTrue(waitFor(() -> list.computeVerticalScrollOffset() == 0));
        // The smooth scroll back needs another report before the visibility of the buttons and the
        // avatar is updated.
        report(list);
        assertEquals(View.VISIBLE, a.findViewById(R.id.boton_avatar).getVisibility());
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void swipesGoBackToActualidadAndOpenMenu() {
        // Starts in the Entrevistas section with its category id.
        prefs().edit().putString("que_abre", "Entrevistas").putString("categoria", "30").commit();
        MainActivity a = launch(null);
        RecyclerView list = list(a);
        assertEquals("Entrevistas", text(row(list, 0), R.id.titulo_categoria));
        // A leftward fling (x 300 to 20) returns to Actualidad page one.
        fling(list, 300, 20);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("Actualidad", text(row(list, 0), R.id.titulo_categoria));
        assertEquals(TOP, text(row(list, 0), R.id.titulo_noticia));
        // A rightward fling opens the menu.
        fling(list, 20, 300);
        assertEquals(menu.class.getName(), next(a));
        a.findViewById(R.id.boton_menu_inicio).performClick();
        assertEquals(menu.class.getName(), next(a));
    }

    // rules and error paths

    @Test
    public void musicAndGalleryRowsOpenTheirOwnScreenOnTheTappedItem() {
        // Music and gallery rows open their own screens with the link as an extra. photonotice
        // extends musicnotice, so one list type holds both.
        String[] sections = {"Novedades musicales", "Galerías de fotos"}, links = {"03/mar-adentro-album/", "05/galeria-alfombra/"};
        List<Class<? extends musicnotice>> screens = List.of(musicnotice.class, photonotice.class);
        for (int i = 0; i < 2; i++) {
            prefs().edit().putString("que_abre", sections[i]).commit();
            List<Intent> started = tap(launch(null), 1);
            assertEquals(1, started.size());
            assertEquals(screens.get(i).getName(), started.get(0).getComponent().getClassName());
            assertEquals("https://www.portal.example/2026/" + links[i], started.get(0).getStringExtra("link"));
            musicnotice screen = Robolectric.buildActivity(screens.get(i), started.get(0)).setup().get();
            // The detail screen's WebView is the first child of the content view, and it must load
            // the link it was given.
            WebView web = (WebView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(started.get(0).getStringExtra("link"), shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void tappedRowKeepsItsSectionForRefresh() {
        // Starts in Reportajes and keeps the controller so the activity can be paused and resumed
        // around the detail screen.
        prefs().edit().putString("que_abre", "Reportajes").putString("categoria", "31").commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        RecyclerView list = list(a);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        // Tapping a row stores it and starts noticia. The screen then stops and noticia's back
        // button is pressed.
        tap(a, 0);
        c.pause().stop();
        noticia article = Robolectric.buildActivity(noticia.class).setup().get();
        article.findViewById(R.id.boton_volver_menu).performClick();
        c.restart().start().resume();
        refresh(a);
        // After returning, a refresh still loads Reportajes, with 3 items, not Actualidad.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        assertEquals(List.of("02 MAY | REPORTAJES", "20 MAR | REPORTAJES", "12 DIC | REPORTAJES"), column(list, R.id.categoria_noticia));
    }

    @Test
    public void leftSwipeAfterPagingPagesFromPageTwoAgain() {
        RecyclerView list = list(launch(null));
        // Paging once raises the count to 13.
        scroll(list, 100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 13));
        fling(list, 300, 20);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        // After the left swipe reset the list to page one, the next end-of-list load asks for page
        // two again and gives 13, not 16.
        scroll(list, 100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 13));
    }

    @Test
    public void searchWithoutResultsAsksAndOkClearsTheWordAndReloads() {
        // A search word with no results in Actualidad.
        prefs().edit().putString("que_abre", "Búsqueda en Actualidad").putString("palabra", "sanremo").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog title joins the section and "Sin resultados", and its message names the word.
        assertTrue(waitFor(() -> "Búsqueda en Actualidad: Sin resultados".equals(title(ShadowDialog.getLatestDialog()))));
        AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No se ha encontrado ningún resultado buscando sanremo",
                ((TextView) none.findViewById(android.R.id.message)).getText().toString());
        // The progress bar is hidden while the dialog waits.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar_noticias).getVisibility());
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK empties palabra, then the plain Actualidad page one loads.
        assertTrue(waitFor(() -> "".equals(prefs().getString("palabra", null))));
        RecyclerView list = list(a);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("Actualidad", text(row(list, 0), R.id.titulo_categoria));
        assertEquals("14 MAY | ACTUALIDAD", text(row(list, 0), R.id.categoria_noticia));
    }

    @Test
    public void loadPageFallsBackToActualidadForEmptyWordOrUnknownSection() {
        // An empty search word is not searched. The screen falls back to Actualidad and rewrites
        // que_abre.
        prefs().edit().putString("que_abre", "Búsqueda en Actualidad").putString("palabra", "").commit();
        RecyclerView list = list(launch(null));
        assertEquals("Actualidad", prefs().getString("que_abre", null));
        assertEquals(10, list.getAdapter().getItemCount());
        // Ediciones ESC is a historia section, which MainActivity does not know, so it also falls
        // back to Actualidad.
        prefs().edit().putString("que_abre", "Ediciones ESC").putString("categoria", "31").commit();
        list = list(launch(null));
        assertEquals("Actualidad", prefs().getString("que_abre", null));
        assertEquals(TOP, text(row(list, 0), R.id.titulo_noticia));
    }

    @Test
    public void dateLineNamesEveryMonth() {
        String image = "{\"src\":\"" + base + "/media/red.png\"}";
        app.ui.ListState.recyclerView = null; // no screen: the plain date line
        ArrayList<app.ui.PostModel> posts = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            // One post per month, each on day 07, with category Fans and no other data the date
            // line needs.
            posts.add(new app.ui.PostModel("l", image, String.format("2025-%02d-07T10:00:00", m), "1", "t", "Fans", "[]", "c"));
        }
        MainActivity.NewsAdapter adapter = new MainActivity.NewsAdapter(posts, (v, p) -> { });
        // Spanish month abbreviations in order. Post i must read "07 <month> | FANS"; for i = 4
        // that is "07 MAY | FANS".
        String[] months = "ENE FEB MAR ABR MAY JUN JUL AGO SEP OCT NOV DIC".split(" ");
        for (int i = 0; i < 12; i++) {
            // Each holder is created with a bare FrameLayout as parent and bound by hand, so no
            // list is on screen.
            MainActivity.NewsAdapter.NewsViewHolder h = adapter.createViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), i);
            adapter.bindViewHolder(h, i);
            assertEquals("07 " + months[i] + " | FANS", text(h.itemView, R.id.categoria_noticia));
        }
    }

    @Test
    public void sessionWithoutTokenIsRefreshedAndAWrongPasswordIsReported() throws Exception {
        // Credentials without a token: the start refreshes the session and stores a token, nick
        // and club flag.
        prefs().edit().putString("usuario", "lector").putString("contrasena", "lector2026").commit();
        MainActivity a = launch(null);
        assertTrue(waitFor(() -> !prefs().getString("token", "").isEmpty()));
        assertEquals("Pablo Gil|false", prefs().getString("nick", "") + "|" + prefs().getString("club", ""));
        CircularImageView avatar = a.findViewById(R.id.boton_avatar);
        // A non-member's avatar border is white.
        assertEquals(a.getResources().getColor(R.color.blanco), border(avatar));
        // With an empty token, an avatar tap opens login instead of configuracion.
        prefs().edit().putString("token", "").commit();
        avatar.performClick();
        assertEquals(login.class.getName(), next(a));
        // A wrong password with an old token shows the refusal toast and keeps the old token.
        prefs().edit().putString("contrasena", "mal").putString("token", "old").commit();
        launch(null);
        assertTrue(waitFor(() -> "Datos de acceso incorrectos. Inténtalo de nuevo".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("old", prefs().getString("token", ""));
        // an answer lacking the fields: the refresh and the profile request each report it, and the screen stays
        prefs().edit().putString("dev_api", AppTestSupport.tokenAnswering("{\"success\":true}")).commit();
        // Counted before the build so that exactly three new toasts can be expected.
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts + 3)); // the push notice and the two reports
        assertEquals("Hai problemas con el servidor, inténtalo en unos minutos", ShadowToast.getTextOfLatestToast());
        assertEquals("old", prefs().getString("token", ""));
    }

    @Test
    public void clubMemberGetsNoBannerAndThePlainTopButton() {
        // A club member: no banner load, and after scrolling the plain top button shows instead of
        // the ad-aware one.
        prefs().edit().putString("club", "true").commit();
        MainActivity a = launch(null);
        assertFalse(((AdView) a.findViewById(R.id.adView_main)).isLoading());
        scroll(list(a), 200);
        assertEquals(View.VISIBLE, a.findViewById(R.id.boton_arriba).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.boton_arriba_publicidad).getVisibility());
        a.findViewById(R.id.boton_arriba).performClick();
        assertTrue(waitFor(() -> list(a).computeVerticalScrollOffset() == 0));
    }

    @Test
    public void serverErrorsAndEmptyListsHideTheProgressBar() {
        // Three sources that yield no rows: an unknown path, an image file where a list answer is
        // expected, and the real server with the unknown category 99.
        String[] apis = {base + "/nada", base + "/media/red.png?", base};
        for (String api : apis) {
            prefs().edit().putString("dev_api", api).putString("que_abre", "Reportajes").putString("categoria", "99").commit();
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            View bar = a.findViewById(R.id.progressBar_noticias);
            // Whatever fails, the progress bar must end hidden and ListState.items must be empty.
            // The API string names the failing case.
            assertTrue(api, waitFor(() -> bar.getVisibility() == View.GONE));
            assertEquals(0, app.ui.ListState.items.size());
        }
        // At least one of the three shows the server-trouble toast with this exact text.
        assertTrue(ShadowToast.showedToast("Hay problemas con el servidor inténtalo en unos minutos"));
    }

    // helpers

    private static String next(android.app.Activity a) {
        // Class name of the next started activity. It throws if nothing was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static MainActivity launch(Intent intent) {
        // Builds through setup, so the activity is resumed and the first load has begun.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.view_noticias);
        // The waitFor result is ignored, so a screen that never gets rows is still returned once
        // the wait gives up.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return a;
    }

    private static MainActivity fromMenu(int button) {
        menu m = Robolectric.buildActivity(menu.class).setup().get();
        m.findViewById(button).performClick();
        return launch(shadowOf(m).getNextStartedActivity());
    }

    private static String title(Dialog d) {
        // The title is read from the AppCompat alertTitle view inside the dialog.
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void refresh(MainActivity a) {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeContainer_view_noticias);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refreshing indicator must be off once the listener returns.
        assertFalse(swipe.isRefreshing());
    }

    /** A finger tap on a row, given to the list as the screen would; returns what it started, in order. */
    private static List<Intent> tap(MainActivity a, int position) {
        // Coordinates are the row's position inside the list, offset 40 px so the touch lands
        // inside the row.
        View r = row(list(a), position);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP 40 ms apart at the same point make a single tap.
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.getX() + 40, r.getY() + 40, 0));
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, r.getX() + 40, r.getY() + 40, 0));
        waitFor(() -> SystemClock.uptimeMillis() > t + 600); // past the double-tap wait
        List<Intent> started = new ArrayList<>();
        // Drains every start the tap caused. Each is inserted at the front, since the latest start
        // is returned first, which leaves the list in start order.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        return started;
    }

    private static RecyclerView list(MainActivity a) {
        return a.findViewById(R.id.view_noticias);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads one view id across every adapter position.
     */
    private static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** Scrolls to the offset and reports it as the window's next frame would (Robolectric draws no frames). */
    private static void scroll(RecyclerView list, int offset) {
        // Scrolls by the difference, so the offset is absolute: from 60, scroll(list, 200) scrolls
        // by 140.
        list.scrollBy(0, offset - list.computeVerticalScrollOffset());
        report(list);
    }

    private static void report(RecyclerView list) {
        // dispatchOnScrollChanged is not public, so it is called reflectively to fire the screen's
        // scroll listeners.
        ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
        waitFor(() -> true);
    }

    /** A quick horizontal fling over the first row, fed to the list's item touch listener. */
    private static void fling(RecyclerView list, float fromX, float toX) {
        // The first item-touch listener on the list is the one that detects the swipe.
        List<RecyclerView.OnItemTouchListener> listeners = ReflectionHelpers.getField(list, "mOnItemTouchListeners");
        long t = SystemClock.uptimeMillis();
        // All events are 20 px below the first row's top; only x changes.
        float y = list.getChildAt(0).getY() + 20;
        // DOWN, a MOVE at the midpoint (160 for 300 to 20) and UP, 20 ms in all, so the motion
        // reads as a quick fling.
        for (MotionEvent e : new MotionEvent[] {MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0),
                MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0),
                MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0)}) {
            listeners.get(0).onInterceptTouchEvent(list, e);
        }
    }

    private static int pixel(View image) {
        Object d = ((android.widget.ImageView) image).getDrawable();
        // Samples the pixel at (8, 8). A drawable that is not a bitmap, such as a placeholder,
        // gives 0, so callers keep polling until the image arrives.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(8, 8) : 0;
    }

    private static int border(CircularImageView avatar) {
        // The border colour is read through the image view's private path helper.
        Object helper = ReflectionHelpers.callInstanceMethod(avatar, "getPathHelper");
        return ReflectionHelpers.callInstanceMethod(helper, "getBorderColor");
    }
}
