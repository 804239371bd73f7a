/*
 * Sets up the default shared preferences and OneSignal state that the other screens read. onCreate
 * overwrites "dev_api", the base address that configuracion and ConfiguracionClickListener build
 * page addresses from, and then tags the OneSignal user from the stored "usuario" and "club"
 * values. The opened-push handler passes a link to configuracion.onResume through the "link_push"
 * preference, and onResume clears that preference again once it has used it.
 */
package com.dalneno.eurovision_spain;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Application entry point that seeds preferences, runs the OneSignal setup calls and installs the
 * push-open handler once per process start.
 */
public final class ApplicationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        // This runs on every process start, so it replaces any earlier value. After the logout
        // branch clears all preferences, readers fall back to their own default until the next
        // start writes the key again.
        defaultSharedPreferences.edit().putString("dev_api", "https://www.fanclub.example").apply();
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        // initWithContext comes before setAppId, and both come before the sendTag calls; the
        // logout branch in ConfiguracionClickListener repeats this same order.
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_APP_ID");
        SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences2, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        // When nobody has logged in, both keys are absent, so the tags sent below become "no
        // logueado" and "false".
        String socio = defaultSharedPreferences2.getString("club", "false");
        SharedPreferences defaultSharedPreferences3 = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences3, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        OneSignal.sendTag("usuario", defaultSharedPreferences3.getString("usuario", "no logueado"));
        OneSignal.sendTag("socio", socio);
        OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
            // Stores the "link" extra of an opened push so the next screen can show it.
            @Override
            public final void notificationOpened(OSNotificationOpenedResult result) {
                Intrinsics.checkNotNullExpressionValue(result, "result");
                Intrinsics.checkNotNullExpressionValue(result.getAction(), "result.action");
                final OSNotification notification = result.getNotification();
                Intrinsics.checkNotNullExpressionValue(notification, "result.notification");
                String link = "";
                // A null notification, no additional data or no "link" key leaves link empty, which onResume
                // treats as nothing pending.
                if (!(notification == null || notification.getAdditionalData() == null || notification.getAdditionalData().opt("link") == null)) {
                    link = notification.getAdditionalData().opt("link").toString();
                }
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.this);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                // The value is written even when it is empty, so a push without a link overwrites
                // any link still waiting from an earlier open.
                defaultSharedPreferences.edit().putString("link_push", link).apply();
            }
        });
    }
}
