package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.send.CoverRenderer
import com.obbelia.frittenfax.send.SendDraft

/** Renders the cover once to report how many pages it prints. Failures
 *  fall back to a single page. */
fun countCoverPages(
    context: Context, draft: SendDraft, settings: MutableState<FaxSettingsData>,
): Int = runCatching {
    // settings.value is read at call time. Any exception, not only render errors, yields one page.
    CoverRenderer.pageCount(context, draft.previewCover(context, settings.value))
}.getOrDefault(1)
