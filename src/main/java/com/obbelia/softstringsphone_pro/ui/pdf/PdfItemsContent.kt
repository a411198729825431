package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obbelia.softstringsphone_pro.pdf.PdfItem

/**
 * Lazy-Inhalt der PDF-Liste: pro Datei eine Zeile.
 * Die Zeilen-Aktion merkt die Datei in [actionsForDelegate] vor.
 */
internal fun LazyListScope.pdfItemsContent(
    items: List<PdfItem>,
    actionsForDelegate: MutableState<PdfItem?>,
) {
    // Each row keeps one click lambda, rebuilt only when its item changes, so PdfRow gets the same
    // instance on recomposition.
    items(items) { item ->
        val actions = remember(item) { { actionsForDelegate.value = item } }
        PdfRow(item, actions = actions)
    }
}
