/*
 * Fills the screen with a bare WebView and loads the URL from the intent's "link" extra;
 * photonotice inherits this unchanged. The plain WebViewClient keeps followed links inside the
 * view.
 */
package com.dalneno.eurovision_spain

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

/**
 * Shows one music news item: the page at the "link" extra that MainActivity hands over.
 */
open class musicnotice : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // A missing extra becomes the text "null" through toString, and that text is loaded.
        webView.loadUrl(intent.getStringExtra("link").toString())
    }
}

/**
 * Shows one photo gallery, the same way as musicnotice.
 */
class photonotice : musicnotice()
