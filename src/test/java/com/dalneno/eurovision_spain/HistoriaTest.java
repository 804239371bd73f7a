/*
 * Robolectric tests for the historia screen. Each test starts it through BlogsTest.start with
 * preference pairs: que_abre picks the section and palabra the search word. It then reads the list
 * with the BlogsTest and AppTestSupport helpers and checks row texts, view visibility, the
 * preferences the screen rewrites and the Intents a row tap starts. The sections covered are
 * editions, searches and featured dates. A search with no hits is answered through the no-results
 * dialog. Every test runs on one screen size and density, set by the class's Config qualifiers.
 */
package com.dalneno.eurovision_spain;

import static com.dalneno.eurovision_spain.BlogsTest.list;
import static com.dalneno.eurovision_spain.BlogsTest.pressOkOnNoResults;
import static com.dalneno.eurovision_spain.AppTestSupport.prefs;
import static com.dalneno.eurovision_spain.AppTestSupport.row;
import static com.dalneno.eurovision_spain.BlogsTest.start;
import static com.dalneno.eurovision_spain.BlogsTest.tap;
import static com.dalneno.eurovision_spain.BlogsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The historia lists, their search and their row taps against the server stand-in; taps as in BlogsTest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoriaTest {

    @Test
    public void editionsListShowsYearAndCityWithTheImage() throws Exception {
        // start takes the activity class and then key/value preference pairs, and the try block
        // closes the controller when the test ends.
        try (ActivityController<historia> c = start(historia.class, "que_abre", "Ediciones ESC")) {
            RecyclerView list = list(c.get());
            // The edition list holds three rows. Only the first carries the section name in
            // titulo_categoria, while titulo_noticia joins the year and the city.
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals("Ediciones ESC", text(list, 0, R.id.titulo_categoria));
            assertEquals("2026 Viena", text(list, 0, R.id.titulo_noticia));
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imagen_noticia).getVisibility());
            // pais_ano stays hidden for editions. It is filled only for searches and featured
            // dates, as the case table below checks.
            assertEquals(View.GONE, row(list, 0).findViewById(R.id.pais_ano).getVisibility());
        }
    }

    @Test
    public void searchWithoutResultsShowsTheDialogWhoseOkGoesBackToTheEditions() throws Exception {
        try (ActivityController<historia> c = start(historia.class, "que_abre", "Búsqueda en ESC Junior", "palabra", "#zzz")) {
            pressOkOnNoResults("Búsqueda en ESC Junior", "#zzz"); // the # stays in the search word
            RecyclerView list = list(c.get());
            // The OK press reloads the list asynchronously, so this polls until an adapter exists
            // and holds the two Junior editions.
            assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
            // The "?" default proves the key is still present. OK empties the word and switches
            // que_abre to the editions of the contest the search was made in.
            assertEquals("", prefs().getString("palabra", "?"));
            assertEquals("Ediciones ESC Junior", prefs().getString("que_abre", ""));
            assertEquals("2025 Tiflis", text(list, 0, R.id.titulo_noticia));
        }
    }

    @Test
    public void tappingAnEditionOpensNoticiaOnItsLink() throws Exception {
        try (ActivityController<historia> c = start(historia.class, "que_abre", "Ediciones ESC")) {
            // Row 1 is the second edition. The tap stores its link in preferences and starts
            // noticia, and tap returns that Intent.
            assertEquals(noticia.class.getName(), tap(c.get(), 1).getComponent().getClassName());
            assertEquals("https://www.portal.example/eurovision/2025/", prefs().getString("link", ""));
        }
    }

    // ---- the rules these screens rest on ----

    /** Each section's own URL; searches show the country and their image; featured dates the bare title and the date, with the time unless 00:00. */
    @Test
    public void eachSectionListsItsOwnEntries() throws Exception {
        // Each case is: section, search word, expected row count, first row's title, and expected
        // pais_ano of the first row, or null to skip that check.
        String[][] cases = {
            {"Ediciones ESC Junior", "", "2", "2025 Tiflis", null},
            {"Búsqueda en ESC", "fuego", "1", "España Lucía Ferrán – «Fuego lento»", "España"},
            {"Búsqueda en ESC Junior", "sunce", "1", "Serbia Luka M. – «Sunce»", "Serbia"},
            {"Fechas destacadas", "", "5", "Gala de Eurovisión Junior en el club", "29 NOV 2026 (20:00 h.)"},
        };
        for (String[] k : cases) {
            // Every case starts a fresh screen, so one case's preferences do not leak into the
            // next.
            try (ActivityController<historia> c = start(historia.class, "que_abre", k[0], "palabra", k[1])) {
                RecyclerView list = list(c.get());
                // k[0] is the assertion message, so a failure names the section that broke.
                assertEquals(k[0], Integer.parseInt(k[2]), list.getAdapter().getItemCount());
                assertEquals(k[0], k[3], text(list, 0, R.id.titulo_noticia));
                if (k[4] != null) assertEquals(k[0], k[4], text(list, 0, R.id.pais_ano));
                // Search rows show their image in imagen_noticia_busqueda rather than
                // imagen_noticia.
                if (k[0].startsWith("Búsqueda")) assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imagen_noticia_busqueda).getVisibility());
                // Row 2 is the midnight entry, so its date line has no time in brackets.
                if (k[0].equals("Fechas destacadas")) assertEquals("01 JUN 2026", text(list, 2, R.id.pais_ano));
            }
        }
    }

    /** A featured date opens the calendar's new event on its day and time; 00:00 makes it an all-day event. */
    @Test
    public void featuredDateOpensTheNewEventAllDayOnlyAtMidnight() throws Exception {
        try (ActivityController<historia> c = start(historia.class, "que_abre", "Fechas destacadas")) {
            // Row 3 is the final. tap returns the calendar Intent: ACTION_EDIT on the event item
            // type, with title, allDay and beginTime extras.
            Intent event = tap(c.get(), 3);
            assertEquals(Intent.ACTION_EDIT, event.getAction());
            assertEquals("vnd.android.cursor.item/event", event.getType());
            assertEquals("Gran final de Eurovisión", event.getStringExtra("title"));
            // The default of true makes a missing allDay extra fail the check, just as the default
            // of false does for the midnight row.
            assertFalse(event.getBooleanExtra("allDay", true));
            assertEquals("2026-05-16 21:00", begin(event));
            Intent allDay = tap(c.get(), 2);
            assertEquals("Día del eurofán", allDay.getStringExtra("title"));
            assertTrue(allDay.getBooleanExtra("allDay", false));
            assertEquals("2026-06-01 00:00", begin(allDay));
        }
    }

    /**
     * Formats beginTime in the default time zone as minutes. A missing extra falls back to 0 and
     * can never match the expected text.
     */
    private static String begin(Intent event) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(event.getLongExtra("beginTime", 0)));
    }
}
