/*
 * Exposes JavaScript calls from a WebView as native methods, each forwarding a fixed action name,
 * equal to the method name, to the message handler's dispatcher. Boolean arguments are sent as the
 * strings "true" or "false". close carries no payload and goes through dispatchCall instead.
 * WebView invokes these methods on its own background thread.
 */
package com.draratix.android.sdk.jsinterface

import android.webkit.JavascriptInterface

import com.draratix.android.sdk.webview.JsMessageHandler
import com.draratix.android.sdk.webview.dispatchCall

import org.json.JSONObject

/**
 * The Javascript interface whose calls are forwarded to the JS message handler
 */
internal class ActionJsInterface(private val onJSMessageHandler: JsMessageHandler) {

    @JavascriptInterface
    fun useCustomClose(customClose: Boolean) {
        onJSMessageHandler.dispatcher.dispatch("useCustomClose", customClose.toString())
    }

    @JavascriptInterface
    fun open(url: String) {
        onJSMessageHandler.dispatcher.dispatch("open", url)
    }

    @JavascriptInterface
    fun close() {
        dispatchCall(onJSMessageHandler, "close")
    }

    @JavascriptInterface
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String) {
        // Both values are strings under fixed keys, e.g.
        // {"allowOrientationChange":"true","forceOrientationChange":"portrait"}; the second key
        // differs from the parameter name.
        val data = JSONObject(
            mapOf(
                "allowOrientationChange" to allowOrientationChange.toString(),
                "forceOrientationChange" to forceOrientation
            )
        ).toString()

        onJSMessageHandler.dispatcher.dispatch("setOrientationProperties", data)
    }

    @JavascriptInterface
    fun playVideo(url: String) {
        onJSMessageHandler.dispatcher.dispatch("playVideo", url)
    }

    @JavascriptInterface
    fun storePicture(uri: String) {
        onJSMessageHandler.dispatcher.dispatch("storePicture", uri)
    }

    @JavascriptInterface
    fun createCalendarEvent(params: String) {
        onJSMessageHandler.dispatcher.dispatch("createCalendarEvent", params)
    }
}
