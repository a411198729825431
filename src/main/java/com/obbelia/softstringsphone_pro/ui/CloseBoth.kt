/*
 * Closes two resources, first then second, when a Compose disposable effect is disposed.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.DisposableEffectResult

private class CloseBoth(private val first: AutoCloseable, private val second: AutoCloseable) : DisposableEffectResult {
    override fun dispose() { first.close(); second.close() }
}
