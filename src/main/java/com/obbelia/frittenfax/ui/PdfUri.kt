package com.obbelia.frittenfax.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.obbelia.frittenfax.data.FaxCache
import java.io.File

/** content:// Uri einer Datei im App-Cache, für die Kamera-App und zum Teilen (FileProvider, res/xml/file_paths). */
fun pdfUri(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, FaxCache.authority(context), file)

/** [pdfUri], or null when the file lies outside the shared folders. */
fun pdfUriOrNull(context: Context, file: File): Uri? = runCatching { pdfUri(context, file) }.getOrNull()

/** Offers the PDF to the apps that take one (share sheet). */
fun sharePdf(context: Context, file: File) {
    val send = Intent(Intent.ACTION_SEND).setType("application/pdf")
        .putExtra(Intent.EXTRA_STREAM, pdfUri(context, file))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
