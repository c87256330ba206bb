package com.draratix.android.sdk.activity

import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.draratix.android.sdk.jsAlertDialog.JsAlertDialogPresenter
import com.draratix.android.sdk.jsAlertDialog.JsAlertDialogView
import com.draratix.android.sdk.jsinterface.ActionJsInterface
import com.draratix.android.sdk.jsinterface.AdJsInterface
import com.draratix.android.sdk.webview.JsMessageHandler

import org.json.JSONException
import org.json.JSONObject

/**
 * Controls the ad's web view in its activity: the page's Javascript interface calls are dispatched here,
 * "presentDialog" shows a JS alert dialog whose buttons call back into the page
 *
 * @param adDialogHandler notified when a dialog over the ad is shown or dismissed
 */
internal class DraraTixBaseViewController(
    val activity: AppCompatActivity,
    val webView: WebView,
    val adDialogHandler: AdDialogHandler
) : JsMessageHandler.Dispatcher {

    /**
     * Receives the presenter-side dialog events. This class only stores the handler, and never
     * calls it itself.
     */
    interface AdDialogHandler {
        fun onShown()
        fun onDismissed()
    }

    /**
     * The presenter's buttonNames map, from button text to page function name, is refilled by
     * presentDialog for each dialog.
     */
    private val jsAlertDialogPresenter = JsAlertDialogPresenter(JsAlertDialogView(), this, this)

    init {
        val jsMessageHandler = JsMessageHandler(this)
        // These names are the page globals. Both interfaces share one JsMessageHandler built on
        // this controller.
        webView.addJavascriptInterface(AdJsInterface(jsMessageHandler), "AdJsInterface")
        webView.addJavascriptInterface(ActionJsInterface(jsMessageHandler), "ActionJsInterface")
    }

    override fun dispatch(name: String, data: String) {
        // Any other name is ignored.
        if (name == "presentDialog") {
            // Javascript interface calls arrive on the web view's bridge thread
            activity.runOnUiThread {
                try {
                    presentDialog(data)
                } catch (e: JSONException) {
                    // malformed dialog data, or no buttons or message: no dialog is shown
                }
            }
        }
    }

    /**
     * @param presentDialogJsonString {"title": ..., "message": ..., "buttons": [{"text": ..., "name": ...}]},
     * a button's name is the page function it calls
     */
    private fun presentDialog(presentDialogJsonString: String) {
        val data = JSONObject(presentDialogJsonString)
        val buttons = data.getJSONArray("buttons")
        val buttonTexts = ArrayList<String>()
        // Cleared first so buttons from an earlier dialog no longer map. If two buttons have the
        // same text, the last one's name wins.
        jsAlertDialogPresenter.buttonNames.clear()
        for (i in 0 until buttons.length()) {
            val button = buttons.getJSONObject(i)
            buttonTexts += button.getString("text")
            jsAlertDialogPresenter.buttonNames[button.getString("text")] = button.getString("name")
        }
        // title is optional (null when absent). message and each button's text and name are
        // required, or JSONException is thrown before show, after buttonNames was already changed.
        jsAlertDialogPresenter.jsAlertDialogView.show(
            activity, data.optString("title", null), data.getString("message"), buttonTexts
        )
    }

    fun onButtonAction(name: String) {
        // The name is quoted as a JS string literal, so quotes in it stay part of the key: a name
        // close runs window["close"]().
        webView.evaluateJavascript("window[${JSONObject.quote(name)}]()", null)
    }
}
