package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.data.CoverLogo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves the cropped logo off the main thread and updates the failure and presence flags. */
internal suspend fun checkLogo(
    context: Context,
    cut: Bitmap,
    logoFailed: MutableState<Boolean>,
    hasLogo: MutableState<Boolean>,
) {
    val saved = withContext(Dispatchers.IO) { CoverLogo.save(context, cut) }
    logoFailed.value = !saved
    // Presence is re-read from storage rather than taken from the save result, so a failed save
    // still shows any logo already stored.
    hasLogo.value = CoverLogo.exists(context)
}
