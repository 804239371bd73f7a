/*
 * Runs each header and list check on both blogs and historia, two screens whose view ids differ
 * only by a per-screen suffix. onEachScreen sets que_abre for the screen, lets BlogsTest.start
 * store the test's preference pairs and open the screen, then hands the activity to the check. The
 * checks drive the avatar, the top buttons, the banner, swipes and paging through the scroll,
 * fling and find helpers, then read the preferences, the view state and the activity that was
 * started.
 */
package com.dalneno.eurovision_spain;

import static com.dalneno.eurovision_spain.BlogsTest.find;
import static com.dalneno.eurovision_spain.BlogsTest.fling;
import static com.dalneno.eurovision_spain.BlogsTest.list;
import static com.dalneno.eurovision_spain.AppTestSupport.prefs;
import static com.dalneno.eurovision_spain.BlogsTest.scroll;
import static com.dalneno.eurovision_spain.BlogsTest.start;
import static com.dalneno.eurovision_spain.BlogsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.BlogsState;
import app.ui.HistoriaState;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Session refresh and avatar, banner and club, swipes and paging, each run on blogs and on historia. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlogsHistoriaHeaderTest {
    /** Runs the check on blogs (Blogs) and on historia (Ediciones ESC), each started with the preference pairs. */
    private static void onEachScreen(Consumer<Activity> check, String... pairs) throws Exception {
        // Blogs runs first, then historia; because start writes the pairs again, historia starts
        // from the same pair values even after blogs changed them.
        for (Class<? extends Activity> screen : List.of(blogs.class, historia.class)) {
            prefs().edit().putString("que_abre", screen == blogs.class ? "Blogs" : "Ediciones ESC").commit();
            // Closing the controller ends each screen before the next one starts.
            try (ActivityController<? extends Activity> c = start(screen, pairs)) {
                check.accept(c.get());
            }
        }
    }

    /** Blogs stores the refreshed session (nick, club: the border turns gold); historia keeps it in its reponse_ fields. */
    @Test
    public void storedLoginIsRefreshedAndShownOnTheAvatar() throws Exception {
        // This base is also used to build the avatar address passed in the pairs.
        String base = AppTestSupport.pointAtServer();
        onEachScreen(a -> {
            ImageView avatar = (ImageView) find(a, "boton_avatar");
            // Waits for both the loaded avatar bitmap and the refreshed session: historia exposes
            // it through getReponse_nicename and blogs through the nick preference.
            assertTrue(AppTestSupport.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && (a instanceof historia
                    ? "marta-ruiz".equals(((historia) a).getReponse_nicename()) : "socia".equals(prefs().getString("nick", "")))));
            // The pairs say club false, so the member colour on blogs can only come from the
            // refreshed session; historia keeps the plain user colour.
            assertEquals(color(a instanceof blogs ? R.color.color_socio : R.color.color_usuario), border(avatar));
            // With a token stored, the avatar opens configuracion instead of login.
            avatar.performClick();
            assertEquals(configuracion.class.getName(), started(a));
        }, "usuario", "socia", "contrasena", "eurofan2026", "token", "t", "club", "false", "avatar", base + "/media/teal.png");
        // start writes the ApiServer base to dev_api first and the pairs then overwrite it, so the
        // refresh goes to a server that replies with success and no profile fields.
        try (ActivityController<historia> c = start(historia.class, "dev_api", AppTestSupport.tokenAnswering("{\"success\":true}"))) {
            assertTrue(AppTestSupport.waitFor(() -> c.get().getReponse_object() != null));
            // The reply object is kept, but the nice name stays null when that field is absent.
            assertEquals(null, c.get().getReponse_nicename());
        }
    }

    @Test
    public void nonMemberScrollingGetsTheAdTopButtonAndHidesTheHeader() throws Exception {
        onEachScreen(a -> {
            // With club false, the banner starts loading.
            assertTrue(((AdView) find(a, "adView")).isLoading());
            // After a 400 px scroll, the banner's top button shows and the header buttons are
            // gone.
            scroll(list(a), 400);
            assertEquals(View.VISIBLE, find(a, "boton_arriba_publicidad").getVisibility());
            // The view id is the assertion message, so a failure names the header view that stayed
            // visible.
            for (String gone : new String[] {"boton_arriba", "boton_avatar", "boton_menu_inicio", "boton_fake_noticias"}) {
                assertEquals(gone, View.GONE, find(a, gone).getVisibility());
        }
        find(a, "boton_arriba_publicidad").performClick();
        // The return to the top can take several looper rounds, hence the wait.
        assertTrue(AppTestSupport.waitFor(() -> list(a).computeVerticalScrollOffset() == 0));
        // A zero scroll only replays the scroll event at the top, which brings the header back and
        // hides the banner's button.
        scroll(list(a), 0);
        assertEquals(View.VISIBLE, find(a, "boton_avatar").getVisibility());
        assertEquals(View.GONE, find(a, "boton_arriba_publicidad").getVisibility());
        }, "club", "false");
    }

    @Test
    public void swipesOpenTheMenuOrGoBackToActualidad() throws Exception {
        onEachScreen(a -> {
            // A rightward fling (x from 50 to 600) opens menu and hides the banner; the leftward
            // one that follows goes back to MainActivity.
            assertEquals(menu.class.getName(), fling(a, false));
            assertEquals(View.GONE, find(a, "adView").getVisibility());
            assertEquals(MainActivity.class.getName(), fling(a, true));
            // The leftward fling resets the section to Actualidad and empties categoria; the "?"
            // default shows the key is still present, holding an empty value.
            assertEquals("Actualidad", prefs().getString("que_abre", ""));
            assertEquals("", prefs().getString("categoria", "?"));
            // The screen finishes itself, so back does not return to it.
            assertTrue(a.isFinishing());
        }, "categoria", "41");
    }

    // ---- the rules these screens rest on ----

    /** The end of the list asks for the next page (the stand-in holds one page here: the list stays); a pull reloads page 1. */
    @Test
    public void theEndOfTheListAsksForTheNextPageAndAPullReloadsPageOne() throws Exception {
        onEachScreen(a -> {
            // Kept so that later checks can tell a pull, which installs a new adapter, from
            // paging, which keeps this one.
            RecyclerView.Adapter<?> first = list(a).getAdapter();
            int rows = first.getItemCount();
            // Scrolling 10000 px reaches the end of the list, which requests page 2.
            scroll(list(a), 10000);
            scroll(list(a), 0); // a second event before page 2 answers asks for no page 3
            // Exactly one page was requested: the static counter went from 1 to 2, not to 3.
            assertEquals(2, a instanceof blogs ? BlogsState.page : HistoriaState.page);
            // The progress bar shows while the page request is in flight and is hidden once it
            // answers.
            assertEquals(View.VISIBLE, find(a, "progressBar").getVisibility());
            assertTrue(AppTestSupport.waitFor(() -> find(a, "progressBar").getVisibility() == View.GONE));
            // With a single page on the server, page 2 adds no rows to the first adapter.
            assertEquals(rows, first.getItemCount());
            // the layout calls its listener once its pull animation ends, which takes frames Robolectric doesn't draw
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(find(a, "swipeContainer_view"), "mListener")).onRefresh();
            // A pull resets the counter to 1 before reloading.
            assertEquals(1, a instanceof blogs ? BlogsState.page : HistoriaState.page);
            // The reload installs a new adapter that holds the same first page.
            assertTrue(AppTestSupport.waitFor(() -> list(a).getAdapter() != first && list(a).getAdapter().getItemCount() == rows));
        });
    }

    /** No token: white border and login; a member gets the plain top button and no banner; a refused login changes nothing. */
    @Test
    public void avatarTopButtonAndBannerFollowTokenAndClub() throws Exception {
        onEachScreen(a -> {
            // No token preference is set here, so the border is white.
            assertEquals(color(R.color.blanco), border(find(a, "boton_avatar")));
            // With club true, no banner is requested.
            assertFalse(((AdView) find(a, "adView")).isLoading());
            scroll(list(a), 400);
            assertEquals(View.VISIBLE, find(a, "boton_arriba").getVisibility());
            assertEquals(View.GONE, find(a, "boton_arriba_publicidad").getVisibility());
            // Without a token, the avatar opens login.
            find(a, "boton_avatar").performClick();
            assertEquals(login.class.getName(), started(a));
            // The refresh with the refused password stores no token and leaves club at its paired
            // value "true".
            assertEquals("", prefs().getString("token", ""));
            assertEquals("true", prefs().getString("club", ""));
        }, "club", "true", "usuario", "socia", "contrasena", "mala");
    }

    private static int border(View avatar) {
        // Reads the border colour through reflection: getPathHelper on the avatar, then
        // getBorderColor on the result.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(avatar, "getPathHelper"), "getBorderColor");
    }

    private static int color(int id) {
        // Resolves a colour id through the application's resources, for comparison with the
        // border's int value.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
