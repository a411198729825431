/*
 * Turns a list index into the content type of the PdfItem at that position; the result may be
 * null.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import com.obbelia.softstringsphone_pro.pdf.PdfItem

class ChooseDocumentItemContentType(private val contentType: (PdfItem) -> Any?, private val items: List<PdfItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items[index])
    }
}
