/*
 * Keeps the settings WebView's navigation inside the same view. It hides the activity's
 * scrollbar_perfil progress bar once a page becomes visible or fails to load.
 */
package app.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalneno.eurovision_spain.R;
import com.dalneno.eurovision_spain.SettingsController;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsWebViewClient extends WebViewClient {
    public final SettingsController owner;

    public SettingsWebViewClient(SettingsController settingsController) {
        this.owner = settingsController;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // Loading the URL here and returning true makes every link, external ones included, open
        // in this WebView.
        webView.loadUrl(url);
        return true;
    }

    public void onPageFinished(WebView webView, String url) {
        Intrinsics.checkNotNullParameter(webView, "view");
        // Nothing happens here; the bar is hidden earlier, in onPageCommitVisible or
        // onReceivedError.
        Intrinsics.checkNotNullParameter(url, "url");
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(failingUrl, "failingUrl");
        ProgressBar progressBar = (ProgressBar) this.owner.settingsActivity.findViewCached(R.id.scrollbar_perfil);
        // Throws if the activity has no such view, so the layout must keep this id.
        Intrinsics.checkNotNullExpressionValue(progressBar, "scrollbar_perfil");
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Runs when the new page's content first becomes visible, before loading finishes, so the bar
     * disappears as soon as something shows.
     */
    public void onPageCommitVisible(WebView webView, String url) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        ProgressBar progressBar = (ProgressBar) this.owner.settingsActivity.findViewCached(R.id.scrollbar_perfil);
        Intrinsics.checkNotNullExpressionValue(progressBar, "scrollbar_perfil");
        progressBar.setVisibility(View.GONE);
    }
}
