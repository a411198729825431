package com.obbelia.softstringsphone_pro.ui.pdf

import com.obbelia.softstringsphone_pro.pdf.PdfLibrary

import java.io.File

/** Imports the request's file under its name (or the file's own name if blank), deleting the source if asked. */
class PdfFileImporter(private val lib: PdfLibrary, private val r: PdfRequest) {
    fun run(): File? =
        lib.importFile(r.file, r.name.ifBlank { r.file.name }).also {
            // The source is deleted only when the import returned a file.
            if (it != null && r.deleteSource) r.file.delete()
        }
}
