/*
 * Reads an entire InputStream as UTF-8 text and closes the reader afterwards.
 */
package com.draratix.android.sdk.extensions

import java.io.InputStream

fun InputStream.readStreamText(): String =
    bufferedReader().use { it.readText() }
