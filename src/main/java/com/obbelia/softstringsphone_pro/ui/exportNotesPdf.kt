/*
 * Renders the fullText notes into a PDF at pdfFile through PdfAndroid.textToPdf and reports
 * whether that finished without an exception.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import android.content.res.Resources
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.assist.NotesLabels
import com.obbelia.softstringsphone_pro.data.StoredCall
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import java.io.File

/** Schreibt die Notizen als PDF nach [pdfFile]; liefert true bei Erfolg. */
internal fun exportNotesPdf(
    resources: Resources,
    peer: String,
    pdfFile: File,
    data: StoredCall,
    lineId: String,
    context: Context,
    listCountry: String?,
    labels: NotesLabels,
): Boolean {
    // Title lookup, text building and writing all run inside runCatching, so any error becomes
    // false and its cause is dropped.
    return runCatching {
        // The title is notes_title, a spaced dash, then peer. The return value of textToPdf is
        // ignored.
        PdfAndroid.textToPdf(
            resources.getString(R.string.notes_title) + " – " + peer,
            fullText(data, lineId, context, resources, listCountry, labels),
            pdfFile,
        )
    }.isSuccess
}
