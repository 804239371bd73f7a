/*
 * Opens links that ask for a new window in the external browser instead of creating a window.
 */
package app.ui;

import org.jetbrains.anko.IntentsKt;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalneno.eurovision_spain.SettingsController;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsWebChromeClient extends WebChromeClient {
    public final SettingsController owner;

    public SettingsWebChromeClient(SettingsController settingsController) {
        this.owner = settingsController;
    }

    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(message, "resultMsg");
        // For a link, the hit test extra holds the URL under the last touch; a null extra opens
        // nothing. Returning false on both paths tells the WebView no window was made.
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        Intrinsics.checkNotNullExpressionValue(hitTestResult, "view.hitTestResult");
        String extra = hitTestResult.getExtra();
        if (extra == null) {
            return false;
        }
        IntentsKt.browse(this.owner.settingsActivity, extra, false);
        return false;
    }
}
