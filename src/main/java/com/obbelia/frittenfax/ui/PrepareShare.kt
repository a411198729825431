package com.obbelia.frittenfax.ui

import android.content.Context
import android.content.Intent
import com.obbelia.frittenfax.send.DraftDocument
import java.io.File

/**
 * The send intent for [doc]: a copy under its name in the shared cache folder (so the receiving app
 * sees that name), offered through the FileProvider.
 */
fun prepareShare(context: Context, doc: DraftDocument): Intent {
    val dir = File(context.cacheDir, "share").apply { mkdirs() }
    val name = if (doc.isPdf && !doc.name.endsWith(".pdf", true)) "${doc.name}.pdf" else doc.name
    val uri = pdfUri(context, doc.file.copyTo(File(dir, File(name).name), overwrite = true))
    return Intent(Intent.ACTION_SEND)
        .setType(context.contentResolver.getType(uri) ?: "application/pdf")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
