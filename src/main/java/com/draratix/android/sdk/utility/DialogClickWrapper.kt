package com.draratix.android.sdk.utility

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewTreeObserver

/**
 * A click listener that lets go of the listener it wraps once the dialog's window is gone,
 * so the dialog's pending button messages no longer hold it
 */
internal class DialogClickWrapper(private var listener: DialogInterface.OnClickListener?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        listener?.onClick(dialog, which)
    }

    fun attachTo(dialog: AlertDialog) {
        dialog.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(
            object : ViewTreeObserver.OnWindowAttachListener {
                override fun onWindowAttached() {}

                override fun onWindowDetached() {
                    listener = null
                }
            }
        )
    }
}
