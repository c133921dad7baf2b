/*
 * Loads the URL extra in a JavaScript-enabled WebView and sends the referer extra as the Referer
 * header. Other pages load inside the WebView, while a weixin: link is handed to the system as
 * ACTION_VIEW.
 */
package com.galravex.pay.wechat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 微信H5支付页面：带referer加载支付地址，weixin:链接交给系统（微信）打开；
 * 关闭后回到支付页面，由其查询订单状态
 */
class WechatPayWebActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("weixin:")) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    // Finishing ends this page, so coming back lands on the activity that opened
                    // it.
                    finish()
                    return true
                }
                return false
            }
        }
        // Missing extras become empty strings.
        val url = intent.getStringExtra("URL").orEmpty()
        webView.loadUrl(url, mapOf("Referer" to intent.getStringExtra("referer").orEmpty()))
    }
}
