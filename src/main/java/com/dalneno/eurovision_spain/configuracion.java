/*
 * Shows the user's profile page in a WebView and forwards links from opened pushes. onCreate
 * builds the profile address from the stored "dev_api", "user_id" and "token" values, configures
 * the WebView and loads the address with SettingsController-backed clients, then binds the three
 * buttons to ConfiguracionClickListener. onResume checks "link_push", which the opened-push
 * handler in ApplicationClass writes, moves that value to "link" and opens noticia. Every view
 * lookup goes through findViewCached, which keeps earlier results in viewCache.
 */
package com.dalneno.eurovision_spain;

import app.ui.SettingsWebChromeClient;
import app.ui.SettingsWebViewClient;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class configuracion extends AppCompatActivity {
    /**
     * Created lazily by findViewCached and keyed by view id; it is null until the first lookup.
     */
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_configuracion);
        getWindow().setStatusBarColor(Color.BLACK);
        // A single SettingsController instance is shared by both WebView clients that are set
        // further down.
        final SettingsController webCallback = new SettingsController(this);
        SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences2, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        String devApi = defaultSharedPreferences2.getString("dev_api", "https://www.fanclub.example");
        SharedPreferences defaultSharedPreferences3 = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences3, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        String userId = defaultSharedPreferences3.getString("user_id", "");
        SharedPreferences defaultSharedPreferences4 = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences4, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        // For user_id "42" and token "abc", this appends "/usuario/?id=42&token=abc" to the
        // dev_api base; with nothing stored, both values are empty.
        String url = devApi + "/usuario/?id=" + userId + "&token=" + defaultSharedPreferences4.getString("token", "");
        SharedPreferences defaultSharedPreferences5 = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences5, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        // Clears "abre_editar" each time the screen is created, just as the edit button does.
        defaultSharedPreferences5.edit().putString("abre_editar", "").apply();
        WebSettings settings = ((WebView) findViewCached(R.id.webview_perfil)).getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webview_perfil.getSettings()");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        ((WebView) findViewCached(R.id.webview_perfil)).clearCache(true);
        ((WebView) findViewCached(R.id.webview_perfil)).getSettings().setSupportMultipleWindows(true);
        ((WebView) findViewCached(R.id.webview_perfil)).setWebChromeClient(new SettingsWebChromeClient(webCallback));
        ((WebView) findViewCached(R.id.webview_perfil)).setWebViewClient(new SettingsWebViewClient(webCallback));
        ((WebView) findViewCached(R.id.webview_perfil)).loadUrl(url);
        // Codes 0, 1 and 2 select the edit, back and logout branches in
        // ConfiguracionClickListener.onClick.
        findViewCached(R.id.boton_editar).setOnClickListener(new ConfiguracionClickListener(0, this));
        findViewCached(R.id.boton_volver_configuracion).setOnClickListener(new ConfiguracionClickListener(1, this));
        findViewCached(R.id.boton_salir).setOnClickListener(new ConfiguracionClickListener(2, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        String linkPush = defaultSharedPreferences.getString("link_push", "");
        // An empty or missing "link_push" means no opened push is waiting, so nothing else
        // happens.
        if (!Intrinsics.areEqual(linkPush, "")) {
            SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences2, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
            // Copying the value to "link" and blanking "link_push" in the same edit consumes the
            // link once, so coming back to this screen later does not open noticia again.
            defaultSharedPreferences2.edit().putString("link", linkPush).putString("link_push", "").apply();
            AnkoInternals.internalStartActivity(this, noticia.class, new Pair[0]);
        }
    }

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A cached null comes back as null and falls through to findViewById, so an id with no
        // view is looked up again on every call.
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
