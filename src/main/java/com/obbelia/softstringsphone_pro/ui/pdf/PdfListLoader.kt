/*
 * Loads the PDF list by delegating directly to the library's list call.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary

class PdfListLoader(private val lib: PdfLibrary) {
    fun load(): List<PdfItem> = lib.list()
}
