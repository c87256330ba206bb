package com.draratix.android.sdk.mvp

/**
 * A view driven by a presenter
 */
internal interface PresenterView {
    fun setPresenter(presenter: Any)
}
