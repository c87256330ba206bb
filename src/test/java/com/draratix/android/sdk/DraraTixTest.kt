/*
 * Robolectric tests of the JavaScript layer: QuickJsEngine evaluating scripts and reporting
 * failures, ActionJsInterface turning page calls into named messages, and AdJsInterface's
 * presentDialog opening a native dialog whose buttons call back into the page. pageWithController
 * builds the activity, web view and controller that the dialog tests share.
 */
package com.draratix.android.sdk

import android.app.AlertDialog
import android.os.Looper
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.core.js.QuickJsEngine
import com.draratix.android.sdk.extensions.readStreamText
import com.draratix.android.sdk.initialization.EvaluationErrorListener
import com.draratix.android.sdk.jsinterface.ActionJsInterface
import com.draratix.android.sdk.jsinterface.AdJsInterface
import com.draratix.android.sdk.webview.JsMessageHandler

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DraraTixTest {

    @Test
    fun engineEvaluatesScriptsAndReportsErrors() {
        val errors = ArrayList<String>()
        val exposed = StringBuilder()
        QuickJsEngine().use { engine ->
            engine.listeners += EvaluationErrorListener { errors += it.message }
            engine.exposeGlobal("exposed", exposed)
            // In JavaScript 'a' + 1 is the string "a1", which lands in the exposed StringBuilder
            // and is checked after the block.
            engine.evaluate("exposed.append('a' + 1);")
            assertEquals("b2", engine.evaluateForResponse("'b' + 2"))
            // An undefined function raises a ReferenceError that goes to the listener rather than
            // to the caller.
            engine.evaluate("missing();")
            // A syntax error gives null instead of throwing, and makes the second reported error.
            assertNull(engine.evaluateForResponse("1 +"))
        }
        assertEquals("a1", exposed.toString())
        assertEquals(2, errors.size)
        assertTrue(errors[0], errors[0].startsWith("HyprEvalError ReferenceError"))
    }

    @Test
    fun jsInterfaceCallsReachTheDispatcher() {
        val calls = ArrayList<String>()
        // Each message is recorded as name, space, data; close sends an empty string, hence "close
        // " with a trailing space.
        val action = ActionJsInterface(JsMessageHandler { name, data -> calls += "$name $data" })
        action.close()
        action.setOrientationProperties(true, "portrait")
        assertEquals(
            listOf("close ", """setOrientationProperties {"allowOrientationChange":"true","forceOrientationChange":"portrait"}"""),
            calls
        )
    }

    @Test
    fun presentDialogShowsTheDialogAndItsButtonCallsThePage() {
        val events = ArrayList<String>()
        val webView = pageWithController(events)

        // The interface is looked up on the web view by name, so building the controller is what
        // registered it.
        val adJsInterface = shadowOf(webView).getJavascriptInterface("AdJsInterface") as AdJsInterface
        adJsInterface.presentDialog(
            """{"title": "T", "message": "M", "buttons": [{"text": "Yes", "name": "onYes"}, {"text": "No", "name": "no thanks"}]}"""
        )
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("M", shadowOf(dialog).message)
        // The negative button is the second one, "No"; its name has a space, so the page is called
        // through bracket access on window.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs the posted main-thread work so the script call and the dismiss callback happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("""window["no thanks"]()""", shadowOf(webView).lastEvaluatedJavascript)
        assertEquals(listOf("shown", "dismissed"), events)
    }

    @Test
    fun dialogDataWithoutButtonsOrMessageShowsNoDialog() {
        val events = ArrayList<String>()
        val webView = pageWithController(events)

        val adJsInterface = shadowOf(webView).getJavascriptInterface("AdJsInterface") as AdJsInterface
        // A missing buttons key, an empty buttons list and non-JSON text each show no dialog and
        // fire no events.
        adJsInterface.presentDialog("""{"title": "T", "message": "M"}""")
        adJsInterface.presentDialog("""{"title": "T", "buttons": []}""")
        adJsInterface.presentDialog("T")
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(emptyList<String>(), events)
    }

    private fun pageWithController(events: MutableList<String>): WebView {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup runs onCreate, since AppCompat needs an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val activity = controller.setup().get()
        val webView = WebView(activity)
        DraraTixBaseViewController(activity, webView, object : DraraTixBaseViewController.AdDialogHandler {
            override fun onShown() { events += "shown" }
            override fun onDismissed() { events += "dismissed" }
        })
        return webView
    }

    @Test
    fun readStreamTextReadsUtf8() {
        // é takes two bytes in UTF-8, so an equal result shows the stream is decoded as UTF-8.
        assertEquals("é\nx", "é\nx".byteInputStream().readStreamText())
    }
}
