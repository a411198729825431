/*
 * Turns images and PDF pages into bitmaps and back into a new PDF. PDFs are read through
 * PdfRenderer, opened afresh by open for each call; images go through decodeImage, which
 * subsamples and applies the EXIF rotation. Marks are kept as fractions of the rotated page, so
 * rotateMark reprojects them when a page turns and drawMarks paints them at any pixel size. export
 * and apply hand write a per-page source of bitmap plus page size in points; write rotates each
 * page, draws its marks, compresses it to JPEG and passes it to ImagePdfWriter.
 */
package com.obbelia.frittenfax.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.exifinterface.media.ExifInterface
import com.obbelia.frittenfax.mail.ImagePdfWriter
import com.obbelia.frittenfax.send.DraftDocument
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Seiten aus Bildern und PDFs für Bearbeitung und Versand: die Arbeit des Seiten-Editors (Seiten
 * zählen und zeichnen mit PdfRenderer, Marken zeichnen, die bearbeiteten Seiten als neue PDF
 * schreiben) und Bilder aufrecht laden.
 */
object PageEdit {
    /** Seiten werden für die neue PDF mit 150 dpi gezeichnet. */
    private const val EXPORT_SCALE = 150f / 72f

    fun pageCount(file: File): Int = open(file) { it.pageCount }

    /**
     * An image document always counts as one page.
     */
    fun pageCount(doc: DraftDocument): Int = if (doc.isPdf) pageCount(doc.file) else 1

    /** Seite [src] der PDF, [width] Pixel breit, auf Weiß; null bei einem Fehler. */
    fun renderPage(file: File, src: Int, width: Int): Bitmap? = runCatching {
        open(file) { renderer ->
            renderer.openPage(src).use { page ->
                val height = max(1, (width.toFloat() * page.height / page.width).roundToInt())
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                    // A new bitmap starts transparent, so it is filled white before the page is
                    // drawn onto it.
                    it.eraseColor(Color.WHITE)
                    page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                }
            }
        }
    }.getOrNull()

    /** Wie [renderPage]; ein Bild-Dokument ist eine Seite. */
    fun renderSource(doc: DraftDocument, src: Int, width: Int): Bitmap? =
        if (doc.isPdf) renderPage(doc.file, src, width)
        else decodeImage(doc.file, width)?.let { Bitmap.createScaledBitmap(it, width, max(1, width * it.height / it.width), true) }

    /** Schreibt die nicht gelöschten [pages] von [src] in ihrer Reihenfolge nach [target]; die Zahl der Seiten. */
    fun export(src: File, pages: List<EditPage>, target: File, signature: (String) -> Bitmap?): Int =
        write(pages, target, signature) { index ->
            open(src) { renderer ->
                renderer.openPage(index).use { page ->
                    val bitmap = Bitmap.createBitmap(
                        (page.width * EXPORT_SCALE).roundToInt(), (page.height * EXPORT_SCALE).roundToInt(),
                        Bitmap.Config.ARGB_8888,
                    )
                    // Filled white as in renderPage; at 150/72 a 595 × 842 pt page becomes 1240 ×
                    // 1754 px.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                    // The page size in points travels with the bitmap and becomes the PDF page
                    // size, so the export resolution does not change the printed size.
                    bitmap to (page.width to page.height)
                }
            }
        }

    /** Wie [export], für ein Dokument des Entwurfs (PDF oder Bild als A4-Seite). */
    fun apply(doc: DraftDocument, pages: List<EditPage>, target: File, signature: (String) -> Bitmap?): Int =
        if (doc.isPdf) export(doc.file, pages, target, signature)
        else write(pages, target, signature) {
            // The page index is ignored because an image is one page; it is read at most 2400 px
            // on its longer edge and placed 595 pt wide, height by aspect ratio, e.g. 3000 × 4000
            // px gives 595 × 793 pt.
            val image = decodeImage(doc.file, 2400) ?: error("Bild nicht lesbar")
            val width = 595
            image to (width to max(1, width * image.height / image.width))
        }

    /**
     * Shared by export and apply: source maps a source page index to its bitmap and unrotated size
     * in points.
     */
    private fun write(
        pages: List<EditPage>,
        target: File,
        signature: (String) -> Bitmap?,
        source: (Int) -> Pair<Bitmap, Pair<Int, Int>>,
    ): Int {
        val kept = pages.filter { !it.deleted }
        // Throws IllegalArgumentException when every page is deleted, before the target file is
        // opened, so the target is then neither created nor truncated.
        require(kept.isNotEmpty()) { "keine Seite" }
        target.outputStream().use { out ->
            ImagePdfWriter(out).use { pdf ->
                for (page in kept) {
                    val (bitmap, points) = source(page.src)
                    // An unrotated page is copied as a mutable bitmap so marks can be drawn
                    // without touching the source; a turned page gets a new bitmap, with width and
                    // height swapped for 90 and 270.
                    val turned = if (page.rot % 360 == 0) bitmap.copy(Bitmap.Config.ARGB_8888, true)
                        else Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(page.rot.toFloat()) }, true,
                        )
                    drawMarks(Canvas(turned), page.marks, turned.width, turned.height, signature)
                    // For 90° and 270° the point size swaps like the pixels, so a 595 × 842 pt
                    // page turned 90° is written as 842 × 595 pt.
                    val swap = page.rot % 180 != 0
                    // Each page is embedded as a JPEG at quality 90, not as the source PDF's
                    // content.
                    val jpeg = ByteArrayOutputStream().also { turned.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
                    pdf.addPage(
                        jpeg, turned.width, turned.height,
                        (if (swap) points.second else points.first).toFloat(),
                        (if (swap) points.first else points.second).toFloat(),
                    )
                }
            }
        }
        return kept.size
    }

    /**
     * Closes the renderer, then the file descriptor, even when block throws; block must not keep
     * the renderer or a page beyond the call.
     */
    private fun <T> open(file: File, block: (PdfRenderer) -> T): T =
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd -> PdfRenderer(fd).use(block) }

    /**
     * Die Marke, nachdem die Seite um 90° gedreht wurde ([dir] 1 rechts herum, -1 links herum):
     * Schwärzungen und Striche drehen mit, die übrigen Marken bleiben aufrecht und wandern mit
     * ihrer Mitte.
     */
    fun rotateMark(mark: Mark, dir: Int): Mark {
        // Any positive dir turns clockwise, zero or negative counterclockwise.
        val cw = dir > 0
        // Maps a point given as page fractions: clockwise, (x, y) becomes (1 − y, x), so the
        // top-left corner (0, 0) moves to the top-right (1, 0).
        fun turn(px: Float, py: Float) = if (cw) (1f - py) to px else py to (1f - px)
        return when (mark.type) {
            MarkType.REDACT, MarkType.INK -> {
                // Width and height swap and the new origin is the turned corner that ends up
                // top-left; e.g. clockwise, x 0.1, y 0.2, w 0.3, h 0.1 becomes x 0.7, y 0.1, w
                // 0.1, h 0.3.
                val (nx, ny) = if (cw) (1f - mark.y - mark.h) to mark.x else mark.y to (1f - mark.x - mark.w)
                // Ink points are fractions of the box, and the box turns with the page, so the
                // same turn applies to them.
                mark.copy(
                    x = nx, y = ny, w = mark.h, h = mark.w,
                    ink = mark.ink?.chunked(2)?.flatMap { (u, v) -> turn(u, v).toList() },
                )
            }
            else -> {
                // Other marks keep their size and move only their centre, so text and symbols stay
                // upright.
                val (cx, cy) = turn(mark.x + mark.w / 2f, mark.y + mark.h / 2f)
                mark.copy(x = cx - mark.w / 2f, y = cy - mark.h / 2f)
            }
        }
    }

    /** Text- und Stempelhöhe im Verhältnis zur Schriftgröße. */
    private fun lineFactor(type: MarkType) = if (type == MarkType.STAMP) 1.6f else 1.3f

    /** Eine Text- oder Stempelmarke, deren Schrift [size] der Seitenhöhe hoch ist; [aspect] ist Breite/Höhe der Seite. */
    fun sizedText(type: MarkType, text: String, size: Float, aspect: Float): Mark {
        // Measured at 1000 px and scaled down, the width comes out in units of page height; stamps
        // get one font size extra for half-size padding on each side, and dividing by aspect
        // converts it to a fraction of page width.
        val paint = Paint().apply { textSize = 1000f }
        val width = paint.measureText(text) / 1000f * size + if (type == MarkType.STAMP) size else 0f
        return Mark(type, 0f, 0f, width / aspect, size * lineFactor(type), text = text)
    }

    /** [mark] mit neuem Text, Schrift so hoch wie bisher, an derselben Stelle. */
    fun withText(mark: Mark, text: String, aspect: Float): Mark =
        sizedText(mark.type, text, mark.h / lineFactor(mark.type), aspect).copy(x = mark.x, y = mark.y)

    /** Zeichnet [marks] auf eine Seite von [w] × [h] Pixeln. */
    fun drawMarks(canvas: Canvas, marks: List<Mark>, w: Int, h: Int, signature: (String) -> Bitmap?) {
        // Line width follows the page: 0.4 % of its width, at least 2 px, e.g. about 5 px at 1240
        // px.
        val stroke = max(2f, w * 0.004f)
        for (m in marks) {
            // Fractions times pixel size, so the same marks draw alike at preview and export size.
            val box = RectF(m.x * w, m.y * h, (m.x + m.w) * w, (m.y + m.h) * h)
            val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = stroke
                strokeCap = Paint.Cap.ROUND
                color = Color.BLACK
            }
            when (m.type) {
                MarkType.REDACT -> canvas.drawRect(box, Paint().apply { color = Color.BLACK })
                MarkType.TEXT, MarkType.STAMP -> {
                    val stamp = m.type == MarkType.STAMP
                    val ink = if (stamp) Color.rgb(180, 20, 20) else Color.BLACK
                    // Inverts sizedText, so the font size follows the box height.
                    val size = box.height() / lineFactor(m.type)
                    val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ink; textSize = size }
                    val left = if (stamp) box.left + size / 2f else box.left
                    // The baseline sits 0.35 font sizes below the box centre to centre the letters
                    // vertically.
                    canvas.drawText(m.text, left, box.centerY() + size * 0.35f, text)
                    // The shared line paint is recoloured here, which is harmless because it is
                    // created anew for each mark.
                    if (stamp) canvas.drawRect(box, line.apply { color = ink })
                }
                MarkType.CHECK -> canvas.drawPath(Path().apply {
                    moveTo(box.left, box.top + box.height() * 0.55f)
                    lineTo(box.left + box.width() * 0.4f, box.bottom)
                    lineTo(box.right, box.top)
                }, line)
                MarkType.CROSS -> {
                    canvas.drawLine(box.left, box.top, box.right, box.bottom, line)
                    canvas.drawLine(box.left, box.bottom, box.right, box.top, line)
                }
                // A signature id the lookup does not resolve draws nothing.
                MarkType.SIGNATURE -> m.signature?.let(signature)?.let {
                    canvas.drawBitmap(it, null, box, Paint(Paint.FILTER_BITMAP_FLAG))
                }
                // A stroke needs at least two points; a single point draws nothing.
                MarkType.INK -> m.ink?.chunked(2)?.takeIf { it.size > 1 }?.let { points ->
                    val path = Path()
                    points.forEachIndexed { i, (u, v) ->
                        val px = box.left + u * box.width()
                        val py = box.top + v * box.height()
                        if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
                    }
                    canvas.drawPath(path, line)
                }
            }
        }
    }

    /**
     * Lädt ein Bild aufrecht (nach seiner EXIF-Drehung), die längere Kante höchstens [maxEdgePx];
     * null, wenn die Datei kein lesbares Bild ist.
     */
    fun decodeImage(file: File, maxEdgePx: Int): Bitmap? {
        // This pass reads only the dimensions, without decoding pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        file.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Doubles sample while halving still leaves at least maxEdgePx; e.g. 4000 px with
        // maxEdgePx 1200 gives sample 2 (2000 px), and the exact scale below brings it to 1200.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxEdgePx) sample *= 2
        val decoded = file.inputStream().use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
            ?: return null
        // Unreadable EXIF data counts as no rotation.
        val rotation = runCatching { ExifInterface(file.path).rotationDegrees }.getOrDefault(0)
        // Never scales up.
        val scale = minOf(1f, maxEdgePx.toFloat() / maxOf(decoded.width, decoded.height))
        if (rotation == 0 && scale == 1f) return decoded
        // Scaling comes first so the matrix maps decoded pixels straight to the final size.
        val matrix = Matrix().apply { postScale(scale, scale); postRotate(rotation.toFloat()) }
        // The decoded bitmap is recycled only if createBitmap returned a different object.
        return Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
            .also { if (it !== decoded) decoded.recycle() }
    }
}
