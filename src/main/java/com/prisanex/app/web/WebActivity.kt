package com.prisanex.app.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.fh.wallpaper.hualing.R

/**
 * Shows the page given by the "url" extra under the "title" extra.
 */
class WebActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.wallpaper_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.wallpaper_web_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.wallpaper_web_back).setOnClickListener {
            finish()
        }
        val webView = findViewById<WebView>(R.id.wallpaper_web_view)
        webView.settings.javaScriptEnabled = true
        // Links open inside this WebView instead of an outside browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initData() {
    }
}
