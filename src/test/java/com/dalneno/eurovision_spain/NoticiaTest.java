/*
 * Drives the noticia article screen under Robolectric: open writes link, que_abre and es_link to
 * preferences and launches it, and the tests then act through the WebView's client callbacks and
 * the screen's buttons. commit calls onPageCommitVisible, the point at which the screen shows the
 * WebView and takes the page into its back history, so tests call it after each load before
 * pressing back. setUp puts a token and user id in preferences; the screen adds them to the
 * portal's own https links only. sharedText reads the text carried by the share chooser's SEND
 * intent.
 */
package com.dalneno.eurovision_spain;

import static com.dalneno.eurovision_spain.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The article screen, then the rules it rests on: the token, the back history, the buttons and the share text. */
@RunWith(RobolectricTestRunner.class)
public class NoticiaTest {
    private static final String ARTICLE = "https://www.portal.example/2025/10/abierto-el-plazo/";
    private static final String OTHER = "https://www.portal.example/2026/01/orden-actuacion/";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every screen finds token tk9 and user_id 101.
        AppTestSupport.pointAtServer();
        prefs().edit().putString("token", "tk9").putString("user_id", "101").commit();
    }

    @Test
    public void articleLoadsFollowsLinksGoesBackSharesAndCloses() {
        noticia screen = open(ARTICLE, "Actualidad", "");
        WebView web = screen.findViewById(R.id.webview_noticia);
        ShadowWebView shadow = shadowOf(web);
        // The token and id are added to the article as query parameters.
        assertEquals(ARTICLE + "?token=tk9&id=101", shadow.getLastLoadedUrl());
        commit(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.scrollbar_web_noticia).getVisibility());

        // Returns true: the screen handles a tapped link itself by loading it in the same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, OTHER));
        assertEquals(OTHER, shadow.getLastLoadedUrl());
        commit(web);
        screen.findViewById(R.id.boton_volver_noticia).performClick();
        assertEquals(ARTICLE + "?token=tk9&id=101", shadow.getLastLoadedUrl());
        commit(web);
        screen.findViewById(R.id.boton_compartir_noticia).performClick();
        // The share text is the bare link, without token or id.
        assertEquals(ARTICLE, sharedText(screen));
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.boton_volver_menu).performClick();
        assertTrue(screen.isFinishing());
        // de_webview "si" tells the screen below that the article was what closed.
        assertEquals("si", prefs().getString("de_webview", ""));
    }

    @Test
    public void tokenAndIdGoOnlyOnThePortalsOwnHttpsLinksAndShareLeavesThemOut() {
        // The host check ignores case; plain http gets nothing, and a host that only begins with
        // the portal's name gets nothing and keeps its own query.
        String[][] cases = { // link, loaded url
                {"https://WWW.Portal.Example/a/", "https://WWW.Portal.Example/a/?token=tk9&id=101"},
                {"http://www.portal.example/a/", "http://www.portal.example/a/"},
                {"https://www.portal.example.evil.example/a/?ref=app", "https://www.portal.example.evil.example/a/?ref=app"},
        };
        for (String[] c : cases) {
            noticia screen = open(c[0], "Actualidad", "");
            assertEquals(c[0], c[1], shadowOf((WebView) screen.findViewById(R.id.webview_noticia)).getLastLoadedUrl());
            screen.findViewById(R.id.boton_compartir_noticia).performClick();
            assertEquals(c[0], sharedText(screen));
            // The ad view stays hidden in every case.
            assertEquals(View.GONE, screen.findViewById(R.id.adview_noticia).getVisibility());
        }
    }

    @Test
    public void backWalksThePagesInOrderAndClosesAtTheFirst() {
        // nothing committed yet
        noticia screen = open(ARTICLE, "Actualidad", "");
        // Nothing has been committed, so back has no history to walk and closes the screen.
        screen.findViewById(R.id.boton_volver_noticia).performClick();
        assertTrue(screen.isFinishing());

        // three pages: two backs lead to the first one, the third closes
        screen = open(ARTICLE, "Actualidad", "");
        WebView web = screen.findViewById(R.id.webview_noticia);
        commit(web);
        for (String page : new String[]{OTHER, "https://otro.example/b"}) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
            commit(web);
        }
        // Three committed pages: back reloads the second, then the first with its token, and only
        // a back from the first finishes.
        screen.findViewById(R.id.boton_volver_noticia).performClick();
        assertEquals(OTHER, shadowOf(web).getLastLoadedUrl());
        commit(web);
        screen.findViewById(R.id.boton_volver_noticia).performClick();
        assertEquals(ARTICLE + "?token=tk9&id=101", shadowOf(web).getLastLoadedUrl());
        commit(web);
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.boton_volver_noticia).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void categoryAndShareButtonsFollowTheListingAndPlainLinks() {
        String[][] cases = { // que_abre, es_link, category and share shown, que_abre for blogs
                {"Blogs", "", "true true", "Categoría Blogs"},
                {"Búsqueda en Blogs", "", "true true", "Blogs"},
                {"Búsqueda en Columnas", "", "true true", "Columna Eurofán"},
                {"Blogs", "si", "false false", null},
                {"Actualidad", "si", "false false", null},
                {"Editorial", "", "false true", null},
        };
        for (String[] c : cases) {
            // categoria_uno 41 is what the category button copies into categoria; categoria is
            // cleared so the copy shows.
            prefs().edit().putString("categoria_uno", "41").putString("categoria", "").commit();
            noticia screen = open(ARTICLE, c[0], c[1]);
            String shown = (screen.findViewById(R.id.boton_blogs_categoria).getVisibility() == View.VISIBLE) + " "
                    + (screen.findViewById(R.id.boton_compartir_noticia).getVisibility() == View.VISIBLE);
            assertEquals(c[0] + c[1], c[2], shown);
            // es_link is cleared once read, so the plain-link flag applies to one opening only.
            assertEquals("", prefs().getString("es_link", ""));
            if (c[3] != null) {
                // The button opens blogs with the mapped que_abre: Blogs gives Categoría Blogs,
                // Búsqueda en Blogs gives Blogs, Búsqueda en Columnas gives Columna Eurofán.
                screen.findViewById(R.id.boton_blogs_categoria).performClick();
                assertTrue(screen.isFinishing());
                assertEquals(blogs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                assertEquals(c[3], prefs().getString("que_abre", ""));
                assertEquals("41", prefs().getString("categoria", ""));
            }
        }
    }

    @Test
    public void newWindowLinkOpensInTheBrowser() {
        noticia screen = open(ARTICLE, "Actualidad", "");
        WebView web = screen.findViewById(R.id.webview_noticia);
        // An anchor hit result gives onCreateWindow the URL of the link that asked for a new
        // window.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://otro.example/ventana"));
        // No new WebView window is made; the link goes to the browser as ACTION_VIEW while the
        // article stays open.
        assertFalse(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, null));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://otro.example/ventana", browser.getDataString());
        assertFalse(screen.isFinishing());
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // With no anchor and no user gesture, nothing is started.
        assertFalse(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, false, null));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    private static noticia open(String link, String queAbre, String esLink) {
        prefs().edit().putString("link", link).putString("que_abre", queAbre).putString("es_link", esLink).commit();
        // Every call builds a new activity; the ones from earlier calls are not closed.
        return Robolectric.buildActivity(noticia.class).setup().get();
    }

    /** What the WebView does when the loaded page first shows. */
    private static void commit(WebView web) {
        // web.getUrl() is the URL last loaded, passed as the page now shown.
        shadowOf(web).getWebViewClient().onPageCommitVisible(web, web.getUrl());
    }

    private static String sharedText(noticia screen) {
        // Sharing goes through a chooser that wraps the SEND intent, so the text is read from the
        // inner intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

}
