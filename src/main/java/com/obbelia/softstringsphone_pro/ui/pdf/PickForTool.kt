package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Importiert die gewählte URI im IO-Dispatcher in die Mappe und reicht das Ergebnis
 * an das gewählte Werkzeug weiter. Misslingen = Toast; der Zähler lässt die Liste
 * neu lesen.
 */
internal suspend fun pickForTool(
    failed: String,
    tool: PdfTool?,
    lib: PdfLibrary,
    uri: Uri,
    refresh: MutableIntState,
    context: Context,
    protectedText: String,
    organize: MutableState<Pair<PdfItem, PdfTool>?>,
    signing: MutableState<PdfItem?>,
    compressing: MutableState<PdfItem?>,
) {
    // The import runs on the IO dispatcher; a failed import gives null, so no item is built.
    val item = withContext(Dispatchers.IO) { lib.import(uri)?.let { itemOf(it) } }
    // The counter rises even on failure, so the list is reread after every import attempt.
    refresh.intValue++
    if (item == null) toast(context, failed) else withDocument(
        protectedText, context, organize, signing, compressing, tool, item,
    )
}
