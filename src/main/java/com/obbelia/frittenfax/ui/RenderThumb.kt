/*
 * Renders the page's source page as a thumbnail at width renderW.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap

import com.obbelia.frittenfax.edit.EditPage
import com.obbelia.frittenfax.edit.PageEdit
import com.obbelia.frittenfax.send.DraftDocument

/** Thumbnail-Rendern der Quellseite ([PageEdit.renderSource]); bei Fehler null. */
internal fun renderThumb(doc: DraftDocument, page: EditPage, renderW: Int): Bitmap? = runCatching {
    // Anything thrown here becomes null, which loadThumb treats as nothing to cache.
    PageEdit.renderSource(doc, page.src, renderW)
}.getOrNull()
