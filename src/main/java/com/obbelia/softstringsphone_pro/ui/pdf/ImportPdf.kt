package com.obbelia.softstringsphone_pro.ui.pdf

import android.net.Uri
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import java.io.File

/** Kopiert [uri] in die Mappe; `null` bei Fehlschlag. */
suspend fun importPdf(lib: PdfLibrary, uri: Uri): File? = lib.import(uri)
