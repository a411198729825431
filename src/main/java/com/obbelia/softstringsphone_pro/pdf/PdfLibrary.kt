package com.obbelia.softstringsphone_pro.pdf

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** Eine PDF der Mappe „Meine PDFs“; [pages] 0 heißt: nicht lesbar (geschützt oder kaputt). */
data class PdfItem(val file: File, val name: String, val pages: Int)

/**
 * „Meine PDFs“: die Dateien in `filesDir/pdf`, Arbeitskopien in `cacheDir/pdf`.
 * Namen bleiben in der Mappe eindeutig („a.pdf“, „a (2).pdf“, …).
 */
class PdfLibrary(private val context: Context) {
    val dir: File get() = File(context.filesDir, "pdf").apply { mkdirs() }

    /** Neueste zuerst. */
    fun list(): List<PdfItem> = (dir.listFiles { f -> f.isFile && f.name.endsWith(".pdf", true) } ?: emptyArray())
        .sortedByDescending { it.lastModified() }
        .map { PdfItem(it, it.name, PdfAndroid.pageCount(it)) }

    /** Ein noch freier Dateiname in der Mappe für [name] (mit oder ohne „.pdf“). */
    fun newFile(name: String): File = uniqueFile(dir, name)

    /** Eine noch freie Arbeitskopie außerhalb der Mappe (mehrere Kopien gleichen Namens bestehen nebeneinander). */
    fun temp(name: String): File = uniqueFile(File(context.cacheDir, "pdf").apply { mkdirs() }, name)

    /** Kopiert [uri] in die Mappe, unter [name] oder dem Anzeigenamen der Quelle; `null` bei Fehlschlag. */
    fun import(uri: Uri, name: String? = null): File? {
        val out = newFile(name ?: displayName(uri))
        return runCatching {
            context.contentResolver.openInputStream(uri)!!.use { i -> out.outputStream().use { i.copyTo(it) } }
            out
        }.getOrElse { out.delete(); null }
    }

    /** Kopiert [file] unter [name] in die Mappe; `null` bei Fehlschlag. */
    fun importFile(file: File, name: String): File? {
        val out = newFile(name)
        return runCatching { file.copyTo(out, true) }.getOrElse { out.delete(); null }
    }

    /** Benennt [file] in [name] um (die Endung „.pdf“ wird ergänzt); `null`, wenn es nicht gelingt. */
    fun rename(file: File, name: String): File? {
        if (name.isBlank()) return null
        if (pdfName(name) == file.name) return file
        val target = newFile(name)
        return if (file.renameTo(target)) target else null
    }

    fun delete(file: File) = file.delete()

    private fun displayName(uri: Uri): String = runCatching {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
    }.getOrNull() ?: uri.lastPathSegment?.substringAfterLast('/') ?: "Dokument"
}

/** [name] mit der Endung „.pdf“; Schrägstriche werden zu „_“. */
internal fun pdfName(name: String): String {
    val clean = name.trim().replace('/', '_').ifEmpty { "Dokument" }
    return if (clean.endsWith(".pdf", true)) clean else "$clean.pdf"
}

/** „name.pdf“ in [dir], sonst „name (2).pdf“, „name (3).pdf“, …. */
internal fun uniqueFile(dir: File, name: String): File {
    val full = pdfName(name)
    val base = full.dropLast(4)
    var f = File(dir, full)
    var n = 2
    while (f.exists()) f = File(dir, "$base (${n++}).pdf")
    return f
}
