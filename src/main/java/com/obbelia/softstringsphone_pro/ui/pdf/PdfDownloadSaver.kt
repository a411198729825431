/*
 * Saves a PDF item to Downloads by wrapping its file, name and pages in a draft document.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context

import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.ui.saveToDownloads
import com.obbelia.softstringsphone_pro.pdf.PdfItem

/** Saves the PDF item to Downloads. */
class PdfDownloadSaver(private val context: Context, private val item: PdfItem) {
    /**
     * Returns whatever saveToDownloads returns, and always passes true as the third argument.
     */
    fun save() = saveToDownloads(
        context,
        DraftDocument(item.file, item.name, true, item.pages),
    )
}
