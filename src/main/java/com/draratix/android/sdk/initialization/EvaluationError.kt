package com.draratix.android.sdk.initialization

/**
 * A script evaluation that failed, with the engine's message
 */
internal class EvaluationError(val message: String)
