package com.draratix.android.sdk.initialization

/**
 * Notified when the JS engine fails to evaluate a script
 */
internal fun interface EvaluationErrorListener {
    fun onEvaluationError(error: EvaluationError)
}
