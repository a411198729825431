/*
 * Turns a list index into the key of the PdfItem at that position; unlike the action variant, the
 * key may be null.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import com.obbelia.softstringsphone_pro.pdf.PdfItem

class ChooseDocumentItemKeyOf(private val key: (PdfItem) -> Any?, private val items: List<PdfItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.key.invoke(this.items[index])
    }
}
