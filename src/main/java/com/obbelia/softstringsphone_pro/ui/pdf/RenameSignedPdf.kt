package com.obbelia.softstringsphone_pro.ui.pdf

import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import java.io.File

/**
 * Benennt die bearbeitete Datei nach dem Original mit "_unterschrieben" um.
 *
 * Gelingt das Umbenennen nicht, wird sie unter diesem Namen in die Bibliothek
 * importiert und die bearbeitete Datei anschließend gelöscht.
 */
internal fun renameSignedPdf(
    library: PdfLibrary,
    edited: DraftDocument,
    item: PdfItem,
): File? {
    // For "a.pdf" this gives "a_unterschrieben"; no extension is passed.
    val finalName = "${item.file.nameWithoutExtension}_unterschrieben"
    return library.rename(edited.file, finalName)
        ?: library.importFile(edited.file, finalName).also {
            // Runs only when rename returned null and importFile returned a file.
            if (it != null) edited.file.delete()
        }
}
