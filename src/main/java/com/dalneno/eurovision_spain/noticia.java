/*
 * Shows one web page in a WebView, taking its address from the "link" preference and adding the
 * session token and user id only for the portal's own https host. onCreate configures the WebView
 * and uses "que_abre" and "es_link" to decide which buttons show. It requests an ad unless "club"
 * says otherwise, wires four ButtonClickListener instances, clears cookies, and only then loads
 * the page. A custom WebViewClient keeps navigation inside the WebView and hides it behind a
 * progress bar until the page commits, then appends the URL to history for the back button.
 * onResume restarts the screen when a pushed link is waiting.
 */
package com.dalneno.eurovision_spain;

import org.jetbrains.anko.IntentsKt;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;

public final class noticia extends AppCompatActivity {

    /**
     * Created lazily by findCachedView, not at construction.
     */
    public HashMap<Integer, View> viewCache;

    /**
     * Shared with ButtonClickListener: appended on each page commit and popped by its back branch.
     */
    public ArrayList<String> history = new ArrayList<>();


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia);

        final WebView webview_noticia = (WebView) findCachedView(R.id.webview_noticia);
        // Stays hidden until onPageCommitVisible of the first page shows it.
        webview_noticia.setVisibility(View.GONE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reset to "no" on each opening; the close paths in ButtonClickListener set "si", so the
        // value tells whether the screen was left through them.
        prefs.edit().putString("de_webview", "no").apply();



        WebSettings settings = webview_noticia.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        // Cache and history are cleared so each opening starts without pages from a previous
        // visit.
        webview_noticia.clearCache(true);
        webview_noticia.clearHistory();

        // With multiple windows enabled, links that ask for a new window reach onCreateWindow
        // below.
        webview_noticia.getSettings().setSupportMultipleWindows(true);

        webview_noticia.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(
                    WebView view,
                    boolean isDialog,
                    boolean isUserGesture,
                    Message resultMsg
            ) {
                // The hit-test extra is the link under the tap. It goes to browse
                // instead of a new WebView, and returning false tells the WebView no window was
                // created.
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                // No link under the tap, for example a window opened by script, means nothing
                // opens.
                if (data == null) {
                    return false;
                }
                IntentsKt.browse(noticia.this, data, false);
                return false;
            }
        });





        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
        String queAbre = prefs2.getString("que_abre", "");
        SharedPreferences prefs3 = PreferenceManager.getDefaultSharedPreferences(this);
        String esLink = prefs3.getString("es_link", "");

        Button boton_blogs_categoria = (Button) findCachedView(R.id.boton_blogs_categoria);

        // The category button shows only for Blogs and the two search modes, and is hidden again
        // when the page came from a link.
        if ("Blogs".equals(queAbre) || "Búsqueda en Blogs".equals(queAbre) || "Búsqueda en Columnas".equals(queAbre)) {


            boton_blogs_categoria.setVisibility(View.VISIBLE);
            if ("si".equals(esLink)) {
                boton_blogs_categoria.setVisibility(View.GONE);
                SharedPreferences prefs4 = PreferenceManager.getDefaultSharedPreferences(this);
                // es_link is one-shot and is cleared once read, so the next opening is not treated
                // as a link.
                prefs4.edit().putString("es_link", "").apply();

            }



        } else {
            boton_blogs_categoria.setVisibility(View.GONE);

        }

        ImageView boton_compartir_noticia = (ImageView) findCachedView(R.id.boton_compartir_noticia);
        // Uses the value read before the clear, so a link hides both the category and the share
        // button.
        if ("si".equals(esLink)) {
            boton_compartir_noticia.setVisibility(View.GONE);
            SharedPreferences prefs6 = PreferenceManager.getDefaultSharedPreferences(this);
            prefs6.edit().putString("es_link", "").apply();
        } else {
            boton_compartir_noticia.setVisibility(View.VISIBLE);
        }




        SharedPreferences prefs5 = PreferenceManager.getDefaultSharedPreferences(this);
        // The default "false" means a user with no stored value gets ads.
        String club = prefs5.getString("club", "false");




        MobileAds.initialize(this, NoOpAdListener.INSTANCE);

        AdView mAdView = findViewById(R.id.adview_noticia);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();


        // The ad view stays in the layout either way; only the request is skipped.
        if ("false".equals(club)) {
            mAdView.loadAd(adRequest);

        }


        getWindow().setStatusBarColor(Color.BLACK);




        findCachedView(R.id.boton_volver_menu).setOnClickListener(new ButtonClickListener(0, this));



        boton_blogs_categoria.setOnClickListener(new ButtonClickListener(1, this));


        SharedPreferences prefs7 = PreferenceManager.getDefaultSharedPreferences(this);
        String link = prefs7.getString("link", "https://www.portal.example");
        SharedPreferences prefsToken = PreferenceManager.getDefaultSharedPreferences(this);
        String tokenmio = prefsToken.getString("token", "none");

        SharedPreferences prefs8 = PreferenceManager.getDefaultSharedPreferences(this);
        String userId = prefs8.getString("user_id", "none");

        // Example: with token "abc" and user id "7", a portal link gains "?token=abc&id=7"; a link
        // on any other host loads as stored. The share branch cuts the URL back at "?token=".
        String url = isPortalLink(link) ? link + "?token=" + tokenmio + "&id=" + userId : link;

        // se registra solo el enlace, sin el token ni el id
        Log.i("la_url", String.valueOf(link));


        webview_noticia.getSettings().setJavaScriptEnabled(true);

        webview_noticia.setWebViewClient(new WebViewClient());


        WebViewClient wvc = new WebViewClient() {



            @Override
            public void onPageCommitVisible(WebView view, String url) {



                ((ProgressBar) findCachedView(R.id.scrollbar_web_noticia)).setVisibility(View.GONE);
                webview_noticia.setVisibility(View.VISIBLE);

                String nueva_url = webview_noticia.getUrl();



                // After a commit the last entry is the page just shown, which the back branch
                // relies on.
                history.add(String.valueOf(nueva_url));



            }


            @Override
            public void onReceivedError(
                    WebView view,
                    int errorCode,
                    String description,
                    String failingUrl
            ) {

                ((ProgressBar) findCachedView(R.id.scrollbar_web_noticia)).setVisibility(View.GONE);


            }

            @Override
            public void onPageFinished(WebView view, String url) {




            }




            @Override
            public boolean shouldOverrideUrlLoading(
                    WebView view,
                    String url
            ) {


                ((ProgressBar) findCachedView(R.id.scrollbar_web_noticia)).setVisibility(View.VISIBLE);
                webview_noticia.setVisibility(View.GONE);


                view.loadUrl(url);

                // Returning true stops the WebView from also loading the URL itself, since it was
                // already loaded into the same view above.
                return true;
            }




        };

        webview_noticia.setWebViewClient(wvc);


        findCachedView(R.id.boton_volver_noticia).setOnClickListener(
                new ButtonClickListener(2, this)
        );


        boton_compartir_noticia.setOnClickListener(new ButtonClickListener(3, this));

        // All stored cookies are removed before the first load.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();


        // The only page load in onCreate, using the URL built above.
        webview_noticia.loadUrl(url);




    }



    @Override
    public void onResume() {
        super.onResume();

        // reabrir la pantalla si se ha guardado un enlace nuevo en link_push

        SharedPreferences prefs9 = PreferenceManager.getDefaultSharedPreferences(this);
        String nuevoLink = prefs9.getString("link_push", "");

        // The new link replaces "link" and link_push is emptied in the same apply, so the fresh
        // instance started next reads the new address and does not loop.
        if (!"".equals(nuevoLink)) {
            prefs9.edit()
                    .putString("link", nuevoLink)
                    .putString("link_push", "")
                    .apply();
            this.finish();
            AnkoInternals.internalStartActivity(this, noticia.class, new Pair[0]);

        }
    }


    // el token y el id solo se añaden a enlaces del propio portal
    private static boolean isPortalLink(String link) {
        Uri uri = Uri.parse(link);
        String portalHost = Uri.parse("https://www.portal.example").getHost();
        // Scheme and host are compared ignoring case, so "HTTPS" is accepted, while plain http or
        // any other host, including a subdomain, is rejected.
        return "https".equalsIgnoreCase(uri.getScheme())
                && portalHost != null
                && portalHost.equalsIgnoreCase(uri.getHost());
    }


    // caché de vistas por id
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A view that is not found is stored as null, which reads as absent, so it is looked up
        // again on the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
