package com.dalneno.eurovision_spain;

import a.a.h2;
import a.a.r2;
import a.a.w3;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import e.d.b.Intrinsics;

/**
 * Application entry point that seeds preferences, runs the w3 setup calls and installs the
 * push-open handler once per process start.
 */
public final class ApplicationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.b(defaultSharedPreferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        // Written on every process start, so "dev_api" here always matches the default the other
        // screens fall back to, even after a log-out clears all preferences.
        defaultSharedPreferences.edit().putString("dev_api", "https://www.fanclub.example").apply();
        w3.g = 7;
        w3.f = 1;
        w3.E(this);
        w3.X("YOUR_APP_ID");
        SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.b(defaultSharedPreferences2, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        // "club" defaults to the string "false" and is passed on unchanged as "socio".
        String s = defaultSharedPreferences2.getString("club", "false");
        SharedPreferences defaultSharedPreferences3 = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.b(defaultSharedPreferences3, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        w3.V("usuario", defaultSharedPreferences3.getString("usuario", "no logueado"));
        w3.V("socio", s);
        // Only "link_push" is written here; configuracion.onResume moves it to "link" and opens
        // noticia.
        w3.n_2 = new w3.t() {
            // Stores the "link" extra of an opened push so the next screen can show it.
            @Override
            public final void a(r2 result) {
                Intrinsics.d(result, "result");
                Intrinsics.d(result.d, "result.action");
                final h2 notification = result.c;
                Intrinsics.d(notification, "result.notification");
                String s2 = "";
                // A null notification, a null i or no "link" key leaves s2 empty, which onResume
                // treats as nothing pending.
                if (!(notification == null || notification.i == null || notification.i.opt("link") == null)) {
                    s2 = notification.i.opt("link").toString();
                }
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.this);
                Intrinsics.b(defaultSharedPreferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
                defaultSharedPreferences.edit().putString("link_push", s2).apply();
            }
        };
        if (w3.o) {
            w3.i();
        }
    }
}
