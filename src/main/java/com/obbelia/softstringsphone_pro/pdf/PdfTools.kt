package com.obbelia.softstringsphone_pro.pdf

import com.tom_roush.pdfbox.pdmodel.PDDocument
import java.io.File

/** Eine Seite im Seiten-Organizer: Index in der Quelle und zusätzliche Drehung in Grad. */
data class PageRef(val source: Int, val rotation: Int = 0)

/** Seiten-Werkzeuge über PDFBox (vorher [PdfAndroid.init]). */
object PdfTools {
    /** Hängt alle Seiten von [files] der Reihe nach in [out] an. */
    fun merge(files: List<File>, out: File) {
        val sources = mutableListOf<PDDocument>()
        try {
            PDDocument().use { doc ->
                for (f in files) {
                    val src = PDDocument.load(f).also { sources += it }
                    for (page in src.pages) doc.importPage(page)
                }
                doc.save(out)
            }
        } finally {
            sources.forEach { it.close() }
        }
    }

    /** Schreibt die Seiten von [src] in der Reihenfolge und Drehung von [refs] nach [out]. */
    fun rearrange(src: File, refs: List<PageRef>, out: File) {
        require(refs.isNotEmpty()) { "keine Seiten" }
        PDDocument.load(src).use { source ->
            PDDocument().use { doc ->
                for (ref in refs) {
                    val page = doc.importPage(source.getPage(ref.source))
                    page.rotation = ((page.rotation + ref.rotation) % 360 + 360) % 360
                }
                doc.save(out)
            }
        }
    }

    /** Die Seiten [pages] (Indizes der Quelle, in dieser Reihenfolge) als eine neue Datei „<base>_Auszug.pdf“ in [dir]. */
    fun split(src: File, pages: IntArray, dir: File, base: String): List<File> {
        val out = uniqueFile(dir, "${base}_Auszug")
        rearrange(src, pages.map { PageRef(it) }, out)
        return listOf(out)
    }

    /** Jede Seite als eigene Datei „<base>_Seite_<n>.pdf“ in [dir]. */
    fun splitEach(src: File, dir: File, base: String): List<File> =
        PDDocument.load(src).use { source ->
            (0 until source.numberOfPages).map { i ->
                val out = uniqueFile(dir, "${base}_Seite_${i + 1}")
                PDDocument().use { doc ->
                    doc.importPage(source.getPage(i))
                    doc.save(out)
                }
                out
            }
        }
}
