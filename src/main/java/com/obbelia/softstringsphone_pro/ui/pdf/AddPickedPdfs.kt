package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Nimmt die im Datei-Auswahlfenster getroffene Auswahl in die
 * Sammlung auf und beendet danach den Beschäftigt-Zustand.
 */
internal suspend fun addPickedPdfs(
    uris: List<Uri>,
    failedValue: String,
    entries: SnapshotStateList<MergeEntry>,
    context: Context,
    lib: PdfLibrary,
    busy: MutableState<Boolean>,
) {
    val added = withContext(Dispatchers.IO) {
        pickPdfEntries(uris, context, lib)
    }
    // Busy ends once the IO work is done, before the toast, even when nothing was added.
    busy.value = false
    // Meldet, wenn sich nicht alle ausgewählten Dateien öffnen ließen.
    if (added.size < uris.size) mergeDialogToast(context, failedValue)
    // This runs back on the calling context after withContext returns, not on the IO dispatcher.
    entries += added
}
