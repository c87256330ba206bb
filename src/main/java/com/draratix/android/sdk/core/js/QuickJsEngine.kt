/*
 * Runs JavaScript in one QuickJS context through the Quack library and reports script failures to
 * registered listeners. Each script is wrapped in a JS try/catch that turns a thrown error into a
 * string tagged "HyprEvalError". A result containing that tag is rethrown in Kotlin, logged, and
 * passed to every listener as an EvaluationError. If the context cannot be created, it stays null,
 * evaluate does nothing and evaluateForResponse returns null.
 */
package com.draratix.android.sdk.core.js

import com.draratix.android.sdk.core.JsBridge
import com.draratix.android.sdk.initialization.EvaluationError
import com.draratix.android.sdk.initialization.EvaluationErrorListener
import com.draratix.android.sdk.utility.DraraTixLog
import com.koushikdutta.quack.QuackContext

import java.io.Closeable
import java.util.ArrayList

internal class QuickJsEngine: Closeable {
    /**
     * Catches Error, not Exception, so a failed creation leaves the context null instead of
     * propagating.
     */
    val context = try {
        QuackContext.create()
    } catch (e: Error) {
        DraraTixLog.e("QuickJSEngine", "Error creating context: $e")
        null
    }

    val listeners = ArrayList<EvaluationErrorListener>()
    /**
     * Declared after context, so JsBridge is built once the context field is already set.
     */
    val bridge = JsBridge(this)

    fun evaluate(script: String) {
        try {
            // The script runs as statements, so response stays undefined unless the script assigns
            // it, and the result is used only for the error check.
            val evaluationValue = context?.evaluate(
                (
                    """
          var response = undefined;
          try {
            $script
          } catch (error) {
            response = "HyprEvalError " + error;
          }
          response;
        """
                    ).trimIndent()
            )

            if (evaluationValue?.toString()?.contains("HyprEvalError") == true) {
                throw Exception(evaluationValue.toString())
            }
        } catch (e: Exception) {
            DraraTixLog.e("Evaluate $script failed with exception $e", e)

            // When localizedMessage is null, the listener gets the full stack trace text instead.
            listeners.forEach {
                it.onEvaluationError(
                    EvaluationError(e.localizedMessage ?: e.stackTraceToString())
                )
            }
        }

    }

    fun exposeGlobal(name: String, obj: Any) {
        context?.globalObject?.set(name, obj)
    }

    fun evaluateForResponse(script: String): Any? {
        try {
            // The script is assigned to response, so it must be a single expression; for example
            // "1 + 2" yields 3.
            val evaluationValue = context?.evaluate(
                (
                    """
          var response = undefined;
          try {
            response = $script
          } catch (error) {
            response = "HyprEvalError " + error;
          }
          response;
        """
                    ).trimIndent()
            )

            if (evaluationValue?.toString()?.contains("HyprEvalError") == true) {
                throw Exception(evaluationValue.toString())
            }

            return evaluationValue
        } catch (e: Exception) {
            DraraTixLog.e("evaluateScriptForResponse $script failed with exception $e", e)

            listeners.forEach {
                it.onEvaluationError(
                    EvaluationError(e.localizedMessage ?: e.stackTraceToString())
                )
            }
        }

        return null
    }

    override fun close() {
        context?.close()
    }
}
