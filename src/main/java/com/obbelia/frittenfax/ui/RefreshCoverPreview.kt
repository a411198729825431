/*
 * Recomputes the cover preview from the current field states and publishes the bitmap into the
 * shared preview state.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Re-renders the cover preview off the main thread (logo decode included)
 * and parks the bitmap in [preview].
 */
internal suspend fun refreshCoverPreview(
    context: Context,
    ident: MutableState<String>,
    calling: MutableState<String>,
    coverCompany: MutableState<String>,
    coverFooter: MutableState<String>,
    preview: MutableState<Bitmap?>,
) {
    // The state is assigned only after rendering returns, so a failed or cancelled render leaves
    // the previous bitmap in place.
    preview.value = withContext(Dispatchers.IO) {
        buildCoverPreview(context, ident, calling, coverCompany, coverFooter)
    }
}
