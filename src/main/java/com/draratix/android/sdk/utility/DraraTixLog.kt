/*
 * Writes error-level entries to logcat, under the caller's tag or, when a throwable is passed,
 * under the fixed tag.
 */
package com.draratix.android.sdk.utility

import android.util.Log

internal object DraraTixLog {
    private const val TAG = "DraraTix"

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun e(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }
}
