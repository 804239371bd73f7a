package app.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalneno.eurovision_spain.R;
import com.dalneno.eurovision_spain.SettingsController;

import e.d.b.b_2;

public final class SettingsWebViewClient extends WebViewClient {
    public final SettingsController owner;

    public SettingsWebViewClient(SettingsController settingsController) {
        this.owner = settingsController;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        b_2.e(webView, "view");
        b_2.e(url, "url");
        webView.loadUrl(url);
        return true;
    }

    public void onPageFinished(WebView webView, String url) {
        b_2.e(webView, "view");
        b_2.e(url, "url");
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        b_2.e(webView, "view");
        b_2.e(description, "description");
        b_2.e(failingUrl, "failingUrl");
        ProgressBar progressBar = (ProgressBar) this.owner.settingsActivity._$_findCachedViewById(R.id.scrollbar_perfil);
        b_2.d(progressBar, "scrollbar_perfil");
        progressBar.setVisibility(View.GONE);
    }

    public void onPageCommitVisible(WebView webView, String url) {
        b_2.e(webView, "view");
        b_2.e(url, "url");
        ProgressBar progressBar = (ProgressBar) this.owner.settingsActivity._$_findCachedViewById(R.id.scrollbar_perfil);
        b_2.d(progressBar, "scrollbar_perfil");
        progressBar.setVisibility(View.GONE);
    }
}
