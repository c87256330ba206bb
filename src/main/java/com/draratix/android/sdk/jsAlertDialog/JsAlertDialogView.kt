/*
 * Shows a non-cancelable alert dialog and routes its button presses back to the presenter. show
 * builds the dialog with up to three buttons, each tied to its label. A press dismisses the
 * dialog, looks the label up in the presenter's buttonNames and, if a function name is found,
 * hands it to the web view presenter. The ad dialog handler hears onShown after the dialog appears
 * and onDismissed when it goes away. presenter must be set before show is called.
 */
package com.draratix.android.sdk.jsAlertDialog

import android.app.AlertDialog
import android.content.DialogInterface

import androidx.appcompat.app.AppCompatActivity

import com.draratix.android.sdk.mvp.PresenterView
import com.draratix.android.sdk.utility.DialogClickWrapper

internal class JsAlertDialogView : PresenterView {
    lateinit var presenter: JsAlertDialogPresenter
    var dialog: AlertDialog? = null

    private fun onDialogDismissed(dialogInterface: DialogInterface) {
        dialog = null
        presenter.adDialogPresenter.adDialogHandler.onDismissed()
    }

    private fun onButtonClicked(buttonText: String, dialog: DialogInterface, index: Int) {
        // Dismissing first fires the dismiss listener, which clears dialog and notifies the ad
        // dialog handler, even when no action follows.
        dialog.dismiss()
        val calledFunction = presenter.buttonNames[buttonText]
        if (!calledFunction.isNullOrEmpty()) {
            presenter.webViewPresenter.onButtonAction(calledFunction)
        }
    }

    fun show(context: AppCompatActivity, title: String?, message: String, buttonTexts: List<String>) {
        val dialogClickListeners = ArrayList<DialogClickWrapper>()
        // Not cancelable, so back presses and outside taps cannot close it; only the buttons do.
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .create()
            .also {
                // The first three buttons map to BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) and BUTTON_NEUTRAL (-3); any further buttons are ignored
                for (i in buttonTexts.indices) {
                    if (i < 3) {
                        with(buttonTexts[i]) {
                            val listener = DialogClickWrapper(
                                DialogInterface.OnClickListener { dialog, index ->
                                    onButtonClicked(this, dialog, index)
                                }
                            ).also { wrapper ->
                                dialogClickListeners += wrapper
                            }
                            it.setButton(DialogInterface.BUTTON_POSITIVE - i, this, listener)
                        }
                    }
                }
                it.setOnDismissListener { dialogInterface -> onDialogDismissed(dialogInterface) }
                it.show()
                dialogClickListeners.forEach { item -> item.attachTo(it) }
            }

        presenter.adDialogPresenter.adDialogHandler.onShown()
    }

    override fun setPresenter(presenter: Any) {
        throw NullPointerException()
    }
}
