package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import com.obbelia.softstringsphone_pro.pdf.PdfTools
import java.io.File

/**
 * Trennt die Seiten in Einzeldateien oder zieht nur die ausgewählten
 * heraus.
 *
 * Einzeldateien holen sich alle Seiten - nicht nur die ausgewählten.
 */
internal fun extractSelectedPdfFiles(
    context: Context,
    each: Boolean,
    item: PdfItem,
    lib: PdfLibrary,
    base: String,
    pages: SnapshotStateList<OrgPage>,
    selected: SnapshotStateList<Int>,
): List<File> {
    PdfAndroid.init(context)
    return if (each) {
        PdfTools.splitEach(item.file, lib.dir, base)
    } else {
        // The order follows pages, not the order of selection. Each page gives its source index,
        // so reordered pages are exported in their new order.
        val sources = pages.filter { it.id in selected }.map { it.ref.source }
        PdfTools.split(item.file, sources.toIntArray(), lib.dir, base)
    }
}
