/*
 * Hands the WebView's file chooser and fullscreen video requests to MainActivity.
 */
package com.fenlavio.app.web

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Each lambda receives the arguments of one WebChromeClient callback, minus the WebView.
 */
class CustomWebChromeClient(
    private val onShowFileChooser: (ValueCallback<Array<Uri>>?, FileChooserParams?) -> Boolean,
    private val onShowCustomVideo: (View, CustomViewCallback?) -> Unit,
    private val onHideCustomVideo: () -> Unit
) : WebChromeClient() {

    /**
     * The handler's Boolean goes straight back to the WebView, and true means the handler owns
     * filePathCallback and must answer it once, with null for cancel.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean = onShowFileChooser.invoke(filePathCallback, fileChooserParams)

    override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
        onShowCustomVideo(view, callback)
    }

    override fun onHideCustomView() {
        onHideCustomVideo()
    }
}
