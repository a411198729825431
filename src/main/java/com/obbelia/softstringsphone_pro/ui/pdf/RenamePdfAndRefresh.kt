/*
 * Renames a PDF's file through the library on the IO dispatcher, taking the new name from
 * renameInput, then increments refreshState so the list reloads.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Benennt im IO-Thread um und stößt eine Neuladung der Liste an. */
internal suspend fun renamePdfAndRefresh(
    library: PdfLibrary,
    item: PdfItem,
    renameInput: MutableState<String>,
    refreshState: MutableIntState,
) {
    // The rename result is ignored; only an exception from it skips the refresh below.
    withContext(Dispatchers.IO) { renamePdfFile(library, item, renameInput) }
    refreshState.intValue = refreshState.intValue + 1
}
