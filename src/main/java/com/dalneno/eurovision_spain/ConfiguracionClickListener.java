/*
 * Handles the three buttons of the configuracion screen with one listener class, and the action
 * code passed to the constructor picks the branch. Action 0 builds the profile-edit address from
 * the stored "dev_api", "user_id" and "token" values and opens it in a browser. Action 1 just
 * closes the screen. Action 2 wipes every stored preference, sends the OneSignal tags again with
 * their defaults and starts MainActivity. Both closing paths call finish and then play the same
 * slide transition.
 */
package com.dalneno.eurovision_spain;

import org.jetbrains.anko.IntentsKt;
import com.onesignal.OneSignal;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * Shared listener for the three configuracion buttons.
 */
public final class ConfiguracionClickListener implements View.OnClickListener {
    // 0: edit profile, 1: go back, 2: log out
    public final int action;
    public final configuracion activity;

    @Override
    public final void onClick(View view) {
        if (this.action != 0) {
            if (this.action != 1) {
                if (this.action != 2) {
                    // Any action code other than 0, 1 or 2 ends up here and throws, so the
                    // constructor must only ever receive those three values.
                    throw new NullPointerException();
                }
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                // clear removes every key, including "token", "user_id", "dev_api" and
                // "link_push". commit writes synchronously, so the reads below already see the
                // emptied store.
                defaultSharedPreferences.edit().clear().commit();
                // Repeats the sendTag calls from ApplicationClass.onCreate, now with those cleared
                // defaults.
                OneSignal.initWithContext(this.activity);
                OneSignal.setAppId("YOUR_APP_ID");
                SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this.activity);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences2, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                String socio = defaultSharedPreferences2.getString("club", "false");
                SharedPreferences defaultSharedPreferences3 = PreferenceManager.getDefaultSharedPreferences(this.activity);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences3, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                OneSignal.sendTag("usuario", defaultSharedPreferences3.getString("usuario", "no logueado"));
                OneSignal.sendTag("socio", socio);
                // finish is requested before MainActivity is started, so configuracion does not
                // stay in the back stack underneath it.
                this.activity.finish();
                AnkoInternals.internalStartActivity(this.activity, MainActivity.class, new Pair[0]);
                this.activity.overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
            } else {
                this.activity.finish();
                this.activity.overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
            }
        } else {
            SharedPreferences defaultSharedPreferences4 = PreferenceManager.getDefaultSharedPreferences(this.activity);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences4, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
            String devApi = defaultSharedPreferences4.getString("dev_api", "https://www.fanclub.example");
            SharedPreferences defaultSharedPreferences5 = PreferenceManager.getDefaultSharedPreferences(this.activity);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences5, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
            // A missing "user_id" or "token" gives an empty string, so the query then reads
            // "?id=&token=" with no values.
            String userId = defaultSharedPreferences5.getString("user_id", "");
            SharedPreferences defaultSharedPreferences6 = PreferenceManager.getDefaultSharedPreferences(this.activity);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences6, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
            String token = defaultSharedPreferences6.getString("token", "");
            SharedPreferences defaultSharedPreferences7 = PreferenceManager.getDefaultSharedPreferences(this.activity);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences7, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
            // Resets "abre_editar" to empty before handing off to the browser, the same reset
            // configuracion.onCreate performs.
            defaultSharedPreferences7.edit().putString("abre_editar", "").apply();
            // For user_id "42" and token "abc", the text appended to the dev_api base is
            // "/usuario/editar/?id=42&token=abc".
            String url = devApi + "/usuario/editar/?id=" + userId + "&token=" + token;
            IntentsKt.browse(this.activity, url, false);
        }
    }

    /**
     * The action code is fixed at construction; configuracion.onCreate creates one instance per
     * button, with codes 0, 1 and 2.
     */
    public ConfiguracionClickListener(int action, configuracion activity) {
        this.action = action;
        this.activity = activity;
    }
}
