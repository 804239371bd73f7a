package com.dalneno.eurovision_spain;

import app.util.AppUtils;
import com.onesignal.OneSignal;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * Shared listener for the three configuracion buttons. activity must be a configuracion, because
 * every branch casts it.
 */
public final class ConfiguracionClickListener implements View.OnClickListener {
    // 0: edit profile, 1: go back, 2: log out
    public final int action;
    public final Object activity;

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    // Any action other than 0, 1 or 2 throws NullPointerException on click.
                    throw null;
                }
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences((configuracion) this.activity);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                // commit() writes synchronously, so the reads below already see the cleared store:
                // "club" yields "false" and "usuario" yields "no logueado".
                defaultSharedPreferences.edit().clear().commit();
                // Repeats the V calls from ApplicationClass.onCreate, now with those cleared
                // defaults.
                OneSignal.initWithContext((configuracion) this.activity);
                OneSignal.setAppId("YOUR_APP_ID");
                SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences((configuracion) this.activity);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences2, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                String s = defaultSharedPreferences2.getString("club", "false");
                SharedPreferences defaultSharedPreferences3 = PreferenceManager.getDefaultSharedPreferences((configuracion) this.activity);
                Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences3, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                OneSignal.sendTag("usuario", defaultSharedPreferences3.getString("usuario", "no logueado"));
                OneSignal.sendTag("socio", s);
                ((configuracion) this.activity).finish();
                AnkoInternals.internalStartActivity((configuracion) this.activity, MainActivity.class, new Pair[0]);
                ((configuracion) this.activity).overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
            } else {
                ((configuracion) this.activity).finish();
                ((configuracion) this.activity).overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
            }
        } else {
            SharedPreferences defaultSharedPreferences4 = PreferenceManager.getDefaultSharedPreferences((configuracion) this.activity);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences4, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
            String string = defaultSharedPreferences4.getString("dev_api", "https://www.fanclub.example");
            SharedPreferences defaultSharedPreferences5 = PreferenceManager.getDefaultSharedPreferences((configuracion) this.activity);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences5, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
            String string2 = defaultSharedPreferences5.getString("user_id", "");
            SharedPreferences defaultSharedPreferences6 = PreferenceManager.getDefaultSharedPreferences((configuracion) this.activity);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences6, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
            String string3 = defaultSharedPreferences6.getString("token", "");
            SharedPreferences defaultSharedPreferences7 = PreferenceManager.getDefaultSharedPreferences((configuracion) this.activity);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences7, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
            defaultSharedPreferences7.edit().putString("abre_editar", "").apply();
            String s2 = string + "/usuario/editar/?id=" + string2 + "&token=" + string3;
            AppUtils.openUrl((configuracion) this.activity, String.valueOf(s2), false, 2);
        }
    }

    public ConfiguracionClickListener(int i, Object obj) {
        this.action = i;
        this.activity = obj;
    }
}
