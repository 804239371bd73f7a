package app.ui;

import a.a.c5;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalneno.eurovision_spain.SettingsController;

import e.d.b.b_2;

public final class SettingsWebChromeClient extends WebChromeClient {
    public final SettingsController owner;

    public SettingsWebChromeClient(SettingsController settingsController) {
        this.owner = settingsController;
    }

    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        b_2.e(webView, "view");
        b_2.e(message, "resultMsg");
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        b_2.d(hitTestResult, "view.hitTestResult");
        String extra = hitTestResult.getExtra();
        new Intent("android.intent.action.VIEW", Uri.parse(extra));

        c5.a(this.owner.settingsActivity, String.valueOf(extra), false, 2);
        return false;
    }
}
