/*
 * Draws one row of the document picker: the PdfItem at the given index is shown through PdfRow,
 * and tapping it hands that item to onPick.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obbelia.softstringsphone_pro.pdf.PdfItem

class ChooseDocumentItemContent(private val items: List<PdfItem>, private val onPick: (PdfItem) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item: PdfItem = this.items[index]
        PdfRow(item, false) { onPick(item) }
    }
}
