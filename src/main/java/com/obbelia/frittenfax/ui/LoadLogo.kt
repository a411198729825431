/*
 * Decodes a picked image on the IO dispatcher, then puts the result into two Compose states: a
 * failure flag and the bitmap offered for cropping.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the picked image off the main thread, records failure. */
internal suspend fun loadLogo(
    context: Context,
    uri: Uri,
    logoFailed: MutableState<Boolean>,
    cropSource: MutableState<Bitmap?>,
) {
    val bitmap = withContext(Dispatchers.IO) { decodeLogo(context, uri) }
    // A null decode raises the flag and also clears cropSource.
    logoFailed.value = bitmap == null
    cropSource.value = bitmap
}
