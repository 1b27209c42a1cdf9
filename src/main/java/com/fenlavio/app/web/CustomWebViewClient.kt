/*
 * Keeps http and https pages in the WebView and hands links of other schemes (tel:, mailto:, ...) to
 * Android. Every page change of the main frame reaches onUrlChanged, and a main-frame load error
 * shows errorView in place of the WebView.
 */
package com.fenlavio.app.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class CustomWebViewClient(
    private val context: Context,
    private val errorView: View?,
    private val onUrlChanged: (String?) -> Unit
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val scheme = request.url.scheme?.lowercase()
        if (scheme == "http" || scheme == "https") return false
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        } catch (e: ActivityNotFoundException) {}
        return true
    }

    // Called for main-frame navigations only, page loads and in-page history changes alike.
    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        onUrlChanged(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame && errorView != null) {
            errorView.visibility = View.VISIBLE
            view.visibility = View.GONE
        }
    }
}
