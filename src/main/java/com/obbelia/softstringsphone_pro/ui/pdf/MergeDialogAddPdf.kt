package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addPdfToMerge(entries: SnapshotStateList<MergeEntry>, item: PdfItem, lib: PdfLibrary) {
    // Copy the picked file to a temp file off the main thread, then append it to the merge list.
    val f = withContext(Dispatchers.IO) {
        // With overwrite true, copyTo replaces a file already at the temp path instead of throwing
        // FileAlreadyExistsException.
        val file = lib.temp(item.name)
        item.file.copyTo(file, true)
        file
    }
    // item.pages is stored unchanged, so 0 shows as protected in the row.
    entries.add(MergeEntry(f, item.name, item.pages, true))
}
