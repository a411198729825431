package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import com.obbelia.softstringsphone_pro.pdf.PdfTools
import java.io.File

/**
 * Führt die Dateien der Liste zu einer neuen Datei in [lib] zusammen.
 *
 * Schlägt das Zusammenführen fehl, wird die angefangene Datei wieder
 * gelöscht.
 */
internal fun mergeEntries(
    context: Context,
    lib: PdfLibrary,
    stamp: String,
    entries: SnapshotStateList<MergeEntry>,
): File {
    PdfAndroid.init(context)
    val out = lib.newFile("Zusammengefuegt_$stamp")
    try {
        PdfTools.merge(entries.map { it.file }, out)
    } catch (e: Exception) {
        // Deletes the half-written output so a failed merge leaves no broken file in the library,
        // then rethrows the exception to the caller.
        out.delete()
        throw e
    }
    return out
}
