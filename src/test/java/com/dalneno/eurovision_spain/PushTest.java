package com.dalneno.eurovision_spain;

import static com.dalneno.eurovision_spain.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationController;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push links, then each screen that hands a pending push link to noticia. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LINK = "https://www.portal.example/2026/05/viena-escenario/";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtServer();
    }

    @Test
    public void receivedIsCompletedAndOpenedLinkOpensNoticiaOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // OneSignal builds the received-notification handler from the manifest's meta-data
        oneSignal("remoteNotificationReceivedHandler").set(null, null);
        Method setup = OSNotificationController.class.getDeclaredMethod("setupNotificationServiceExtension", Context.class);
        setup.setAccessible(true);
        setup.invoke(null, app);
        OneSignal.OSRemoteNotificationReceivedHandler received =
                (OneSignal.OSRemoteNotificationReceivedHandler) oneSignal("remoteNotificationReceivedHandler").get(null);
        assertTrue(String.valueOf(received), received instanceof NotificationServiceExtension);

        JSONObject payload = payload(new JSONObject().put("link", LINK));
        OSNotification notification = create(OSNotification.class, new Class<?>[]{JSONObject.class}, payload);
        OSNotificationController controller = create(OSNotificationController.class,
                new Class<?>[]{Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class},
                app, notification, payload, false, false, System.currentTimeMillis());
        OSNotificationReceivedEvent event = create(OSNotificationReceivedEvent.class,
                new Class<?>[]{OSNotificationController.class, OSNotification.class}, controller, notification);
        Thread worker = new Thread(() -> received.remoteNotificationReceived(app, event));
        worker.start();
        worker.join(10000);
        Field complete = OSNotificationReceivedEvent.class.getDeclaredField("isComplete");
        complete.setAccessible(true);
        assertEquals(true, complete.get(event));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Viena estrena escenario", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        opened(notification);
        assertEquals(LINK, prefs().getString("link_push", ""));

        ActivityController<configuracion> settings = Robolectric.buildActivity(configuracion.class).setup();
        assertEquals(1, noticiaStarts(settings.get()));
        assertEquals(LINK, prefs().getString("link", ""));
        assertEquals("", prefs().getString("link_push", ""));
        settings.pause().resume();
        assertEquals(0, noticiaStarts(settings.get()));
    }

    @Test
    public void eachScreenOpensAPendingLinkWhenItResumesOnce() throws Exception {
        // an opened push without a link leaves nothing pending
        prefs().edit().putString("link_push", "x").commit();
        opened(create(OSNotification.class, new Class<?>[]{JSONObject.class}, payload(new JSONObject().put("id", 7))));
        assertEquals("", prefs().getString("link_push", null));

        Class<?>[] screens = {MainActivity.class, menu.class, blogs.class, historia.class, noticia.class};
        for (Class<?> type : screens) {
            String link = LINK + "?de=" + type.getSimpleName();
            prefs().edit().putString("link", "https://www.portal.example/").putString("link_push", link).commit();
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) type).setup();
            assertEquals(link, 1, noticiaStarts(screen.get()));
            assertEquals(link, prefs().getString("link", ""));
            assertEquals(link, "", prefs().getString("link_push", ""));
            screen.pause().resume();
            assertEquals(link, 0, noticiaStarts(screen.get()));
        }
    }

    /** A push as OneSignal receives it: text, and the additional data under custom.a. */
    private static JSONObject payload(JSONObject data) throws Exception {
        JSONObject custom = new JSONObject().put("i", "b2f7f966-d8cc-11e4-bed1-df8f05be55ba").put("a", data);
        return new JSONObject().put("alert", "Viena estrena escenario").put("custom", custom.toString());
    }

    /** Hands the notification to the opened-notification handler ApplicationClass installed in OneSignal. */
    private static void opened(OSNotification notification) throws Exception {
        ((OneSignal.OSNotificationOpenedHandler) oneSignal("notificationOpenedHandler").get(null)).notificationOpened(
                new OSNotificationOpenedResult(notification, new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
    }

    private static int noticiaStarts(Activity screen) {
        int count = 0;
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (noticia.class.getName().equals(next.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    private static <T> T create(Class<T> type, Class<?>[] params, Object... args) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor(params);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    private static Field oneSignal(String name) throws Exception {
        Field field = OneSignal.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

}
