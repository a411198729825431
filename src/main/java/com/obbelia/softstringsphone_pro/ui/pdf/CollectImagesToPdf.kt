/*
 * Builds a new PDF in the library from the images behind the given URIs and returns the file that
 * was written.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import android.net.Uri
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import java.io.File

suspend fun collectImagesToPdf(
    lib: PdfLibrary,
    context: Context,
    uris: List<Uri>
): File {
    // The name is Fotos_ followed by the result of pdfScreenStamp.
    var out: File = lib.newFile("Fotos_${pdfScreenStamp()}.pdf")
    PdfAndroid.imagesToPdf(context, uris, out)
    return out
}
