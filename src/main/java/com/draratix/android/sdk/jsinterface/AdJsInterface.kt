/*
 * Exposes the ad page's JavaScript calls to native code, turning each into an action on the
 * message handler's dispatcher whose name always matches the method name. Calls with an argument
 * pass it on as a raw string, such as the dialog and web traffic JSON, which is not parsed here.
 * setClosable converts its boolean to "true" or "false". The five calls without arguments go
 * through dispatchCall instead.
 */
package com.draratix.android.sdk.jsinterface

import android.webkit.JavascriptInterface

import com.draratix.android.sdk.webview.JsMessageHandler
import com.draratix.android.sdk.webview.dispatchCall

/**
 * The Javascript interface whose calls are forwarded to the JS message handler
 */
internal class AdJsInterface(private val onJSMessageHandler: JsMessageHandler) {

    @JavascriptInterface
    fun setClosable(closable: Boolean) {
        onJSMessageHandler.dispatcher.dispatch("setClosable", closable.toString())
    }

    @JavascriptInterface
    fun pageReady() {
        dispatchCall(onJSMessageHandler, "pageReady")
    }

    @JavascriptInterface
    fun closeAd() {
        dispatchCall(onJSMessageHandler, "closeAd")
    }

    /**
     * The JSON text is forwarded as received, without any checking here.
     */
    @JavascriptInterface
    fun presentDialog(presentDialogJsonString: String) {
        onJSMessageHandler.dispatcher.dispatch("presentDialog", presentDialogJsonString)
    }

    @JavascriptInterface
    fun adDidComplete() {
        dispatchCall(onJSMessageHandler, "adDidComplete")
    }

    @JavascriptInterface
    fun startOMSession(sessionData: String) {
        onJSMessageHandler.dispatcher.dispatch("startOMSession", sessionData)
    }

    @JavascriptInterface
    fun endOMSession() {
        dispatchCall(onJSMessageHandler, "endOMSession")
    }

    /**
     * Despite its name, context is a plain string payload, not an Android Context.
     */
    @JavascriptInterface
    fun abort(context: String) {
        onJSMessageHandler.dispatcher.dispatch("abort", context)
    }

    @JavascriptInterface
    fun setTrampoline(trampoline: String) {
        onJSMessageHandler.dispatcher.dispatch("setTrampoline", trampoline)
    }

    @JavascriptInterface
    fun payoutComplete() {
        dispatchCall(onJSMessageHandler, "payoutComplete")
    }

    @JavascriptInterface
    fun startWebtraffic(webTrafficJsonString: String) {
        onJSMessageHandler.dispatcher.dispatch("startWebtraffic", webTrafficJsonString)
    }

    @JavascriptInterface
    fun setNativeAdConfiguration(data: String) {
        onJSMessageHandler.dispatcher.dispatch("setNativeAdConfiguration", data)
    }

    @JavascriptInterface
    fun setRecoveryPostParameters(params: String) {
        onJSMessageHandler.dispatcher.dispatch("setRecoveryPostParameters", params)
    }

    @JavascriptInterface
    fun audioEvent(event: String) {
        onJSMessageHandler.dispatcher.dispatch("audioEvent", event)
    }
}
