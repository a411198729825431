/*
 * Renders a page's source to a bitmap and returns null if rendering throws.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import com.obbelia.frittenfax.edit.EditPage
import com.obbelia.frittenfax.edit.PageEdit
import com.obbelia.frittenfax.send.DraftDocument

private fun renderPageBitmap(document: DraftDocument, page: EditPage, screenW: Int): Bitmap? {
    // The width is 1.5 times the screen width, held between 1000 and 2000; for example, 1080 gives
    // 1620.
    val width = minOf(2000, maxOf(1000, screenW * 3 / 2))
    return runCatching { PageEdit.renderSource(document, page.src, width) }.getOrNull()
}
