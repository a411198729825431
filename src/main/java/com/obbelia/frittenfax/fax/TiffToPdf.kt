/*
 * Converts a bilevel fax TIFF into a PDF. NativeFax supplies the width and page count; each page's
 * packed 1-bit rows are unpacked into an ARGB bitmap, which is drawn onto an A4-sized PdfDocument
 * page. Pages that cannot be read or have no rows are skipped, and PDF page numbers count only the
 * pages written. The file is written only if at least one page succeeded, and the document is
 * closed in every case.
 */
package com.obbelia.frittenfax.fax

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Wandelt eine schwarz-weiße Fax-TIFF mit `android.graphics.pdf.PdfDocument` in eine PDF
 * um – eine Bitmap pro Seite, auf A4-Breite skaliert.
 */
object TiffToPdf {

    // A4 in PDF-Punkten.
    private const val PAGE_W = 595
    private const val PAGE_H = 842

    /** @return Anzahl geschriebener Seiten (0, wenn die TIFF nicht lesbar oder leer ist). */
    @Throws(IOException::class)
    fun convert(tiff: File, pdf: File): Int {
        val info = NativeFax.tiffInfo(tiff.path) ?: return 0
        val width = info[0]
        if (width <= 0 || info[2] <= 0) return 0
        // Rows are padded to whole bytes: width 1728 gives 216 bytes, width 1730 gives 217.
        val rowBytes = (width + 7) / 8

        val document = PdfDocument()
        var written = 0
        try {
            for (page in 0 until info[2]) {
                val bits = NativeFax.readBilevelPage(tiff.path, page) ?: continue
                // Integer division drops a trailing partial row; for example, 489,024 bytes / 216
                // gives 2264 rows.
                val height = bits.size / rowBytes
                if (height <= 0) continue
                val bitmap = bitmapOf(bits, width, height, rowBytes)
                try {
                    val info = PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, written + 1).create()
                    val pdfPage = document.startPage(info)
                    pdfPage.canvas.drawColor(Color.WHITE)
                    // Faxbild auf die volle Seitenbreite skalieren, Höhe höchstens eine A4-Seite.
                    val scale = PAGE_W.toFloat() / width
                    val drawnH = (height * scale).coerceAtMost(PAGE_H.toFloat())
                    pdfPage.canvas.drawBitmap(
                        bitmap, null, RectF(0f, 0f, PAGE_W.toFloat(), drawnH),
                        Paint(Paint.FILTER_BITMAP_FLAG)
                    )
                    document.finishPage(pdfPage)
                    written++
                } finally {
                    // Recycling after each page frees the pixel memory before the next page is
                    // decoded.
                    bitmap.recycle()
                }
            }
            // If no page succeeded, no file is created, and 0 is returned.
            if (written > 0) {
                pdf.parentFile?.mkdirs()
                FileOutputStream(pdf).use { document.writeTo(it) }
            }
        } finally {
            document.close()
        }
        return written
    }

    /** MSB-first 1-Bit-Zeilen (Bit 1 = schwarz) → 32-Bit-Bitmap. */
    private fun bitmapOf(
        bits: ByteArray,
        width: Int,
        height: Int,
        rowBytes: Int,
    ): Bitmap {
        val px = IntArray(width * height)
        for (y in 0 until height) {
            val off = y * rowBytes
            for (x in 0 until width) {
                // For x = 10 this reads byte 1, bit 5 (mask 0x20), with the leftmost pixel in the
                // high bit.
                val pos = x / 8
                val bit = 7 - (x % 8)
                px[y * width + x] =
                    if ((bits[off + pos].toInt() shr bit) and 1 == 1) Color.BLACK else Color.WHITE
            }
        }
        // ARGB_8888 takes four bytes per pixel, on top of the int array px of the same size.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(px, 0, width, 0, 0, width, height)
        return bitmap
    }
}
