/*
 * Shows the web page named by the "url" extra, with JavaScript enabled. The address is normalised
 * by URLUtil.guessUrl before loading, and the close icon finishes the activity.
 */
package app.image.editor

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

/**
 * <p>description:显示 intent 里 "url" 的网页</p>
 */
class V2Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v2)
        findViewById<ImageView>(R.id.mFinisIv).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.mWebView)
        webView.settings.javaScriptEnabled = true
        // 链接在本页内打开
        webView.webViewClient = WebViewClient()
        // 没写 http:// 的地址（如 www.baidu.com）也能打开
        webView.loadUrl(URLUtil.guessUrl(intent.getStringExtra("url") ?: ""))
    }
}
