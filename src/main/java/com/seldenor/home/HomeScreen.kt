package com.seldenor.home

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.seldenor.R

/** The signed-in home: the web app at the `url` extra, shown in a WebView. */
class HomeScreen : BaseActivityHome() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_screen)
        val webView = findViewById<WebView>(R.id.home_webview)!!
        webView.settings.javaScriptEnabled = true
        // Links open inside the WebView, not in a browser.
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
