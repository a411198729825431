/*
 * Publishes the cover page count: a blank message gives 1 immediately; otherwise the cover is
 * measured on Dispatchers.Default after 400 ms.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.send.SendDraft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Debounced background re-measure of the cover page count. */
suspend fun ProduceStateScope<Int>.coverPageState(
    context: Context, draft: SendDraft, settings: MutableState<FaxSettingsData>,
) {
    if (draft.message.isBlank()) { value = 1; return }
    // Cancelling during this pause skips the render, so rapid restarts measure only once.
    delay(400L)
    value = withContext(Dispatchers.Default) { countCoverPages(context, draft, settings) }
}
