/*
 * Writes a compressed copy of a PDF item into a new library file and returns that file; dpi and q
 * go unchanged to PdfAndroid.compress.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import java.io.File
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.compressItemToFile(
    lib: PdfLibrary,
    item: PdfItem,
    context: Context,
    dpi: Int,
    q: Float
): File {
    // For example, an item file named report.pdf yields report_klein.pdf.
    var out: File = lib.newFile("${item.file.nameWithoutExtension}_klein.pdf")
    PdfAndroid.compress(context, item.file, out, dpi, q)
    return out
}
