package com.draratix.android.sdk.jsAlertDialog

import com.draratix.android.sdk.activity.DraraTixBaseViewController

/**
 * @param jsAlertDialogView the PresenterView reference of the JsAlertDialogView
 * @param webViewPresenter the presenter that handles the button actions
 * @param adDialogPresenter the presenter notified when the dialog is shown or dismissed
 */
internal class JsAlertDialogPresenter(
    val jsAlertDialogView: JsAlertDialogView,
    val webViewPresenter: DraraTixBaseViewController,
    val adDialogPresenter: DraraTixBaseViewController
) {

    /**
     * Maps button text to the function passed to onButtonAction; a missing or empty entry makes
     * the button only dismiss the dialog.
     */
    val buttonNames = LinkedHashMap<String, String>()

    /**
     * Registers with the view so the view can reach both presenters.
     */
    init {
        jsAlertDialogView.presenter = this
    }
}
