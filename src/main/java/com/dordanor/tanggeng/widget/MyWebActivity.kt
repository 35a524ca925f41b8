/*
 * init reads the url, takes its backurl query parameter once, and loads the page with JavaScript
 * on. Every navigation passes through the WebViewClient, which lets pages load normally unless the
 * target starts with backUrl. Such a target is not loaded but returned to the caller instead. Back
 * steps through the page history before it closes the screen.
 */
package com.dordanor.tanggeng.widget

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dordanor.tanggeng.R
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

/**
 * Shows Intent_Url under the title Intent_Title. A page given a "backurl" (the map's address picker)
 * returns, once it navigates there, that url as the "url" extra with RESULT_OK.
 */
class MyWebActivity : BaseActivity() {

    companion object {
        const val Intent_Title = "Intent_Title"
        const val Intent_Url = "Intent_Url"
    }

    override fun setInflateId(): Int {
        return R.layout.activity_web
    }

    override fun initToolbar() {
        // A missing title shows as empty text.
        mTitle.text = intent.getStringExtra(Intent_Title) ?: ""
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun init() {
        val url = intent.getStringExtra(Intent_Url) ?: ""
        val backUrl = Uri.parse(url).getQueryParameter("backurl")
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, target: String): Boolean {
                // false lets the WebView load the target itself; with no backurl, every link loads
                // here.
                if (backUrl.isNullOrEmpty() || !target.startsWith(backUrl)) return false
                setResult(Activity.RESULT_OK, Intent().putExtra("url", target))
                finish()
                // true keeps the WebView from loading the back url.
                return true
            }
        }
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
