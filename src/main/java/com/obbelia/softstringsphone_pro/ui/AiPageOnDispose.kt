/*
 * Adapts an AutoCloseable into a Compose DisposableEffect result that closes it on dispose.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.DisposableEffectResult

private class AiPageOnDispose(private val closeable: AutoCloseable) : DisposableEffectResult {
    override fun dispose() = closeable.close()
}
