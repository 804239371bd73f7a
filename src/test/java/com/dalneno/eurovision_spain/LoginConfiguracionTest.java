/*
 * Robolectric tests for the login and configuracion activities. setUp points the app at the test
 * server and keeps the base URL, from which the expected avatar and profile URLs are built. Login
 * tests type credentials with submit, then poll with waitFor until the screen finishes or a toast
 * appears. They then check the stored preferences, the next started activity and the tags read
 * from OneSignal's pending queue through sentTags. The settings test seeds a session by hand, then
 * walks through the profile WebView, the edit button, logout and the back button.
 */
package com.dalneno.eurovision_spain;

import static com.dalneno.eurovision_spain.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Logging in and the settings screen, then the refused logins. */
@RunWith(RobolectricTestRunner.class)
public class LoginConfiguracionTest {
    /**
     * Base URL returned by pointAtServer, used to build every expected server URL.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = AppTestSupport.pointAtServer();
    }

    @Test
    public void loginStoresTheSessionGreetsSendsTagsAndOpensMain() throws Exception {
        // OneSignal's queue is static and may already hold tags from earlier logins, so only
        // entries after this size are compared.
        int tagsBefore = sentTags().size();
        login screen = Robolectric.buildActivity(login.class).setup().get();
        submit(screen, "socia", "eurofan2026");
        // The login request answers asynchronously. The screen finishing is the sign that it
        // succeeded.
        assertTrue(AppTestSupport.waitFor(screen::isFinishing));

        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bienvenido Marta Ruiz", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar_login).getVisibility());
        SharedPreferences p = prefs();
        // The session token is 48 lowercase hex characters.
        assertTrue(p.getString("token", "").matches("[0-9a-f]{48}"));
        assertEquals("Marta Ruiz", p.getString("nick", ""));
        assertEquals("true", p.getString("club", ""));
        // The avatar is stored as an absolute URL under the base, not as the server's relative
        // path.
        assertEquals(base + "/media/gold.png", p.getString("avatar", ""));
        assertEquals("101", p.getString("user_id", ""));
        assertEquals("socia", p.getString("usuario", ""));
        // The credentials are kept as well. MainActivityTest relies on these two keys to refresh a
        // session that has no token.
        assertEquals("eurofan2026", p.getString("contrasena", ""));
        // A login queues exactly these two tags, in this order.
        assertEquals(List.of("usuario=socia", "socio=true"), sentTags().subList(tagsBefore, sentTags().size()));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefusedByTheServer() throws Exception {
        // A wrong password and two empty fields are both sent to the server, and both get the same
        // refusal.
        for (String[] c : new String[][]{{"lector", "lector2025"}, {"", ""}}) {
            login screen = Robolectric.buildActivity(login.class).setup().get();
            int toasts = ShadowToast.shownToastCount();
            submit(screen, c[0], c[1]);
            // The progress bar shows at once after the click, before any answer.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar_login).getVisibility());
            // This waits for the toast count to grow rather than for the text. On the second pass
            // the latest toast would already read the refusal.
            assertTrue(AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts));
            assertEquals("Datos de acceso incorrectos. Inténtalo de nuevo", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar_login).getVisibility());
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
            // A refused login stores no token.
            assertNull(prefs().getString("token", null));
        }
        // dev_api now answers success:true without the user fields. The app must then report
        // server trouble with this exact text and stay open.
        prefs().edit().putString("dev_api", AppTestSupport.tokenAnswering("{\"success\":true}")).commit();
        login screen = Robolectric.buildActivity(login.class).setup().get();
        submit(screen, "socia", "eurofan2026");
        assertTrue(AppTestSupport.waitFor(() -> "Hai problemas con el servidor, inténtalo en unos minutos".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void settingsShowsTheProfileEditsGoesBackAndLogsOut() throws Exception {
        // Seeds a logged-in club member without going through login.
        prefs().edit().putString("token", "tk9").putString("user_id", "101").putString("nick", "Marta Ruiz")
                .putString("club", "true").putString("usuario", "socia").putString("contrasena", "eurofan2026").commit();
        configuracion screen = Robolectric.buildActivity(configuracion.class).setup().get();
        WebView web = screen.findViewById(R.id.webview_perfil);
        ShadowWebView shadow = shadowOf(web);
        // The profile page URL is built from user_id and token.
        assertEquals(base + "/usuario/?id=101&token=tk9", shadow.getLastLoadedUrl());
        // The shadow WebView loads nothing, so the client callback is invoked by hand to check
        // that it hides the loader.
        shadow.getWebViewClient().onPageCommitVisible(web, web.getUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.scrollbar_perfil).getVisibility());

        // Edit opens the edit page in an external browser with ACTION_VIEW, and the settings
        // screen stays open.
        screen.findViewById(R.id.boton_editar).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "/usuario/editar/?id=101&token=tk9", browser.getDataString());
        assertFalse(screen.isFinishing());

        // Counted before logout so that only the logout tags are compared.
        int tagsBefore = sentTags().size();
        screen.findViewById(R.id.boton_salir).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Logout clears every preference, so the map prints as {}. It also finishes the screen and
        // starts MainActivity.
        assertEquals("{}", String.valueOf(prefs().getAll()));
        assertEquals(List.of("usuario=no logueado", "socio=false"), sentTags().subList(tagsBefore, sentTags().size()));

        // A hit test of UNKNOWN_TYPE with no extra: the chrome client refuses the new window and
        // starts no activity.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(shadow.getWebChromeClient().onCreateWindow(web, false, false, android.os.Message.obtain()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A fresh screen is needed for the back button, which only finishes and starts nothing.
        configuracion other = Robolectric.buildActivity(configuracion.class).setup().get();
        other.findViewById(R.id.boton_volver_configuracion).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /**
     * Types both fields and clicks login. It does not wait, so callers poll for the result.
     */
    private static void submit(login screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.usuario_login)).setText(user);
        ((EditText) screen.findViewById(R.id.contrasena_login)).setText(password);
        screen.findViewById(R.id.boton_login).performClick();
    }

    /** The sendTag calls OneSignal queues (as "key=value", oldest first) while its remote parameters are missing, as here. */
    private static List<String> sentTags() throws Exception {
        // Static field on OneSignal that holds the task controller.
        Field queued = OneSignal.class.getDeclaredField("taskRemoteController");
        queued.setAccessible(true);
        Object controller = queued.get(null);
        // The waiting queue is declared on the controller's superclass, so it is looked up there.
        queued = controller.getClass().getSuperclass().getDeclaredField("taskQueueWaitingForInit");
        queued.setAccessible(true);
        List<String> tags = new ArrayList<>();
        // Each queued entry wraps the actual task in its innerTask field.
        for (Object pending : (Queue<?>) queued.get(controller)) {
            Field inner = pending.getClass().getDeclaredField("innerTask");
            inner.setAccessible(true);
            Map<String, Object> captured = new HashMap<>();
            // Collects every declared field of the inner task by name, so tasks can be told apart
            // by their field set.
            for (Field f : inner.get(pending).getClass().getDeclaredFields()) {
                f.setAccessible(true);
                captured.put(f.getName(), f.get(inner.get(pending)));
            }
            // Only tasks whose fields are exactly val$key and val$value are tag calls; other
            // queued tasks are skipped.
            if (captured.keySet().equals(Set.of("val$key", "val$value"))) {
                tags.add(captured.get("val$key") + "=" + captured.get("val$value"));
            }
        }
        return tags;
    }

}
