package com.obbelia.frittenfax.ui

import android.content.Context
import android.os.Environment
import com.obbelia.frittenfax.send.DraftDocument
import java.io.File

/** Copies [doc] into the public Downloads folder under a free name; where it went, or null. */
fun saveToDownloads(context: Context, doc: DraftDocument): String? = runCatching {
    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
    val name = if (doc.isPdf && !doc.name.endsWith(".pdf", true)) "${doc.name}.pdf" else doc.name
    var out = File(dir, name)
    var n = 2
    while (out.exists()) out = File(dir, "${name.substringBeforeLast('.')} (${n++}).${name.substringAfterLast('.', "pdf")}")
    doc.file.copyTo(out)
    "${dir.name}/${out.name}"
}.getOrNull()
