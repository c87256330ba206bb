package com.draratix.android.sdk.core

import com.draratix.android.sdk.core.js.QuickJsEngine

/**
 * The bridge between the native side and the JS engine it was created with
 */
internal class JsBridge(val engine: QuickJsEngine)
