package com.obbelia.frittenfax.ui

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Closes the opened pages once the screen leaves composition. */
internal class OpenedPagesDisposable(private val opened: PdfPages?) : DisposableEffectResult {
    override fun dispose() {
        // Closing runs on the IO dispatcher in a new scope so that dispose returns at once. A null
        // result is skipped.
        opened?.let { CoroutineScope(Dispatchers.IO).launch { it.close() } }
    }
}
