/*
 * Turns picked URIs into merge entries: each gets a display name and is opened through
 * PdfAndroid.asPdf, and those yielding null are dropped.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary

/**
 * Wandelt die ausgewählten Dateien in [MergeEntry]s um.
 *
 * Dateien, die sich nicht als PDF öffnen lassen, werden übersprungen.
 */
internal fun pickPdfEntries(
    uris: List<Uri>,
    context: Context,
    lib: PdfLibrary,
): List<MergeEntry> {
    val added = mutableListOf<MergeEntry>()
    for (uri in uris) {
        // The name falls back to the last path segment, then to "Datei", when the query returns
        // null or no row.
        val name = context.contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME),
            null, null, null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: uri.lastPathSegment ?: "Datei"

        val mime = context.contentResolver.getType(uri)
        val pdf = PdfAndroid.asPdf(context, uri, mime, lib)
        val entry = pdf?.let {
            MergeEntry(it, name, PdfAndroid.pageCount(it), true)
        }
        // Skipped URIs make the result shorter than uris, which addPickedPdfs uses to report
        // failures.
        entry?.let { added += it }
    }
    return added
}
