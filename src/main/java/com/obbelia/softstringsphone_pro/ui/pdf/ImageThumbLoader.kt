/*
 * Keeps a context and URI so that load can later pass both, with 240, to loadImage.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import android.net.Uri
import com.obbelia.frittenfax.ui.loadImage

internal class ImageThumbLoader(private val context: Context, private val uri: Uri) {
    suspend fun load() = loadImage(context, uri, 240)
}
