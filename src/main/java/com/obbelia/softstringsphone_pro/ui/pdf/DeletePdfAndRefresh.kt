package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.runtime.MutableIntState
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Löscht im IO-Thread und stößt anschließend eine Neuladung der Liste an. */
internal suspend fun deletePdfAndRefresh(
    library: PdfLibrary,
    item: PdfItem,
    refreshState: MutableIntState,
) {
    withContext(Dispatchers.IO) { deletePdfFile(library, item) }
    // Bumped only after the delete has returned, so the reload follows the deletion.
    refreshState.intValue = refreshState.intValue + 1
}
