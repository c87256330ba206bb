package com.draratix.android.sdk.webview

/**
 * Receives the calls of the Javascript interfaces and hands each one on to its dispatcher
 */
internal class JsMessageHandler(val dispatcher: Dispatcher) {

    fun interface Dispatcher {
        fun dispatch(name: String, data: String)
    }
}

/**
 * Dispatches a call that carries no data
 */
internal fun dispatchCall(handler: JsMessageHandler, name: String) {
    handler.dispatcher.dispatch(name, "")
}
