package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import android.util.LruCache

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.edit.EditPage
import com.obbelia.frittenfax.send.DraftDocument

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lädt das Thumbnail einer Seite im Hintergrund und legt es im Cache ab;
 * tut nichts, wenn schon eines gesetzt ist.
 */
internal suspend fun loadThumb(
    thumbs: LruCache<Int, Bitmap>,
    page: EditPage,
    thumb: MutableState<Bitmap?>,
    doc: DraftDocument,
    renderW: Int
) {
    // An already set thumbnail skips rendering, so repeated calls cost nothing.
    if (thumb.value != null) return
    val bmp = withContext(Dispatchers.IO) { renderThumb(doc, page, renderW) }
    // On null, neither cache nor state changes, so a later call tries again.
    if (bmp != null) {
        thumbs.put(page.src, bmp)
        thumb.value = bmp
    }
}
