package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.DisposableEffectResult

// Closes both resources when the effect leaves the composition.
class AssistantScreenDisposable(
    private val first: AutoCloseable,
    private val second: AutoCloseable
) : DisposableEffectResult {
    override fun dispose() {
        // Closes in order; if first.close() throws, second is not closed.
        first.close()
        second.close()
    }
}
