package com.obbelia.frittenfax.send

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.text.StaticLayout
import android.text.TextPaint
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fax.FaxQuality
import com.obbelia.frittenfax.mail.ImagePdfWriter
import com.obbelia.frittenfax.ui.formatFaxDate
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Builds the PDF of a fax as it goes out: the cover sheet, then every page of the documents, each
 * drawn at fax resolution (1728 dots across an A4 page) and brought to the fax's black and white
 * per [FaxQuality]. The pages are written as images ([ImagePdfWriter]).
 */
object FaxPdfBuilder {
    /** A4's width in PDF points, as the fax module's other PDFs. */
    private const val PAGE_W = 595f
    /** Dots across a fax page (8 per mm) and down an A4 page (842 points) at the same scale. */
    private const val WIDTH_PX = 1728
    private const val HEIGHT_PX = 2445
    /** One point in dots. */
    private const val PT = WIDTH_PX / PAGE_W
    private const val JPEG_QUALITY = 85

    /**
     * Writes the fax into [outputFile]: [cover] (when given) and every page of [pages], these in
     * [quality]. Returns the number of pages written.
     */
    fun build(
        context: Context,
        pages: List<DraftDocument>,
        cover: CoverSheet?,
        outputFile: File,
        quality: FaxQuality = FaxQuality(),
    ): Int {
        val sheets = cover?.let { CoverPages(context, it) }
        val total = (sheets?.count ?: 0) + pages.sumOf { it.pages }
        outputFile.parentFile?.mkdirs()
        val part = File(outputFile.path + ".part")
        val written = try {
            ImagePdfWriter(part.outputStream().buffered()).use { pdf ->
                sheets?.let { for (i in 0 until it.count) add(pdf, it.draw(i, total)) }
                for (doc in pages) forEachPage(doc) { add(pdf, quality.apply(it)); it.recycle() }
                pdf.pageCount
            }
        } catch (e: Throwable) {
            part.delete()
            throw e
        }
        if (!part.renameTo(outputFile)) {
            part.copyTo(outputFile, overwrite = true)
            part.delete()
        }
        return written
    }

    /** Writes only the cover sheet into [out]. */
    fun buildCoverOnly(context: Context, cover: CoverSheet, out: File): Int = build(context, emptyList(), cover, out)

    /** The first page of [doc] as [quality] turns it black and white, for the quality dialog's preview. */
    fun qualityPreview(doc: DraftDocument, quality: FaxQuality): Bitmap {
        var first: Bitmap? = null
        forEachPage(doc) { if (first == null) first = it else it.recycle() }
        val page = first ?: throw IllegalArgumentException("no pages: ${doc.name}")
        return quality.apply(page).also { page.recycle() }
    }

    /** Appends [page] as one A4-wide page (its height keeps the picture's proportions). */
    private fun add(pdf: ImagePdfWriter, page: Bitmap) {
        val jpeg = ByteArrayOutputStream().also { page.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }.toByteArray()
        pdf.addPage(jpeg, page.width, page.height, PAGE_W, PAGE_W * page.height / page.width)
        page.recycle()
    }

    /** Each page of [doc] at fax width on white: a PDF page by page, a picture fitted into an A4 page. */
    private fun forEachPage(doc: DraftDocument, block: (Bitmap) -> Unit) {
        if (doc.isPdf) {
            ParcelFileDescriptor.open(doc.file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                PdfRenderer(fd).use { renderer ->
                    for (i in 0 until renderer.pageCount) renderer.openPage(i).use { page ->
                        val bitmap = white(WIDTH_PX, (WIDTH_PX.toFloat() * page.height / page.width).toInt().coerceAtLeast(1))
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                        block(bitmap)
                    }
                }
            }
            return
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decode(doc.file, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= WIDTH_PX && bounds.outHeight / (sample * 2) >= HEIGHT_PX) sample *= 2
        val picture = decode(doc.file, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not a picture: ${doc.name}")
        val page = white(WIDTH_PX, HEIGHT_PX)
        val scale = minOf(WIDTH_PX.toFloat() / picture.width, HEIGHT_PX.toFloat() / picture.height)
        val w = picture.width * scale
        val h = picture.height * scale
        Canvas(page).drawBitmap(picture, null, RectF((WIDTH_PX - w) / 2, (HEIGHT_PX - h) / 2, (WIDTH_PX + w) / 2, (HEIGHT_PX + h) / 2),
            Paint(Paint.FILTER_BITMAP_FLAG))
        picture.recycle()
        block(page)
    }

    private fun decode(file: File, options: BitmapFactory.Options): Bitmap? =
        file.inputStream().use { BitmapFactory.decodeStream(it, null, options) }

    private fun white(width: Int, height: Int): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.WHITE) }

    /**
     * The cover sheet laid out on A4 pages: sender (company, logo), the title, the table of
     * recipient, sender, date, subject and pages, then the message, which goes on over as many
     * further pages as it needs; the footer closes every page.
     */
    private class CoverPages(private val context: Context, private val cover: CoverSheet) {
        private val margin = 50 * PT
        private val width = (WIDTH_PX - 2 * margin).toInt()
        private val body = paint(11f, false)
        private val bold = paint(11f, true)
        private val small = paint(9f, false)
        private val logo = cover.logoFile?.takeIf { it.exists() }?.let { decode(it, BitmapFactory.Options()) }
        private val logoScale = logo?.let { minOf(width * 0.4f / it.width, 80 * PT / it.height) } ?: 0f
        private val company = layout(cover.companyName, body, width - (logo?.let { (it.width * logoScale + 12 * PT).toInt() } ?: 0))
        private val footer = layout(cover.footer, small, width)
        private val message = layout(cover.message, body, width)
        private val footerTop = HEIGHT_PX - margin - footer.height
        private val title = paint(26f, true)
        private val titleTop = margin + maxOf(company.height.toFloat(), (logo?.height ?: 0) * logoScale) + 24 * PT
        private val tableTop = titleTop + title.fontSpacing + 12 * PT
        // The page count's digits don't change the table's height.
        private val tableBottom = tableTop + rows(0).fold(0f) { sum, r -> sum + row(r).first }
        private val firstMessageTop = tableBottom + 20 * PT
        private val nextMessageTop = margin + bold.fontSpacing + 12 * PT

        /** The message's lines on each page. */
        private val parts = ArrayList<IntRange>()
        val count: Int get() = parts.size

        init {
            var line = 0
            do {
                val top = if (parts.isEmpty()) firstMessageTop else nextMessageTop
                val room = footerTop - 16 * PT - top
                var end = line
                while (end < message.lineCount && message.getLineBottom(end) - message.getLineTop(line) <= room) end++
                // A line taller than a whole page still goes on a page of its own.
                if (end == line && line < message.lineCount) end++
                parts += line until end
                line = end
            } while (line < message.lineCount)
        }

        /** Page [index] of the cover, for a fax of [total] pages. */
        fun draw(index: Int, total: Int): Bitmap {
            val page = white(WIDTH_PX, HEIGHT_PX)
            val canvas = Canvas(page)
            if (index == 0) {
                at(canvas, margin, margin, company)
                logo?.let {
                    val w = it.width * logoScale
                    canvas.drawBitmap(it, null, RectF(WIDTH_PX - margin - w, margin, WIDTH_PX - margin, margin + it.height * logoScale),
                        Paint(Paint.FILTER_BITMAP_FLAG))
                }
                canvas.drawText(context.getString(R.string.cover_title), margin, titleTop - title.ascent(), title)
                var y = tableTop
                for (r in rows(total)) {
                    val (height, value) = row(r)
                    at(canvas, margin, y, layout(r.first, bold, (width * 0.3f).toInt()))
                    at(canvas, margin + width * 0.3f, y, value)
                    y += height
                }
                canvas.drawLine(margin, tableBottom + 8 * PT, WIDTH_PX - margin, tableBottom + 8 * PT, Paint().apply { strokeWidth = PT })
            } else {
                canvas.drawText(context.getString(R.string.cover_continued), margin, margin - bold.ascent(), bold)
            }
            val lines = parts[index]
            if (!lines.isEmpty()) {
                val top = if (index == 0) firstMessageTop else nextMessageTop
                canvas.save()
                canvas.translate(margin, top - message.getLineTop(lines.first))
                canvas.clipRect(0f, message.getLineTop(lines.first).toFloat(), width.toFloat(), message.getLineBottom(lines.last).toFloat())
                message.draw(canvas)
                canvas.restore()
            }
            at(canvas, margin, footerTop.toFloat(), footer)
            return page
        }

        /** The table under the title: label and value, only rows with a value. */
        private fun rows(total: Int): List<Pair<String, String>> = listOf(
            R.string.cover_to to cover.recipientName,
            R.string.cover_to_number to cover.dialedNumber.takeIf { it.isNotBlank() }?.let { FaxNumbers.display(it) }.orEmpty(),
            R.string.cover_from to cover.companyName.lineSequence().firstOrNull().orEmpty(),
            R.string.cover_from_number to cover.senderNumberRaw.takeIf { it.isNotBlank() }?.let { FaxNumbers.display(it) }.orEmpty(),
            R.string.cover_date to formatFaxDate(context, System.currentTimeMillis()),
            R.string.cover_subject to cover.subject,
            R.string.cover_pages to total.toString(),
        ).filter { it.second.isNotBlank() }.map { context.getString(it.first) to it.second.trim() }

        /** A row's height and its value laid out in the value column. */
        private fun row(r: Pair<String, String>): Pair<Float, StaticLayout> {
            val value = layout(r.second, body, (width * 0.7f).toInt())
            return maxOf(value.height.toFloat(), bold.fontSpacing) + 6 * PT to value
        }

        private fun at(canvas: Canvas, x: Float, y: Float, text: StaticLayout) {
            canvas.save()
            canvas.translate(x, y)
            text.draw(canvas)
            canvas.restore()
        }

        private fun paint(points: Float, boldFace: Boolean) = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = points * PT
            typeface = if (boldFace) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

        private fun layout(text: String, paint: TextPaint, width: Int): StaticLayout =
            StaticLayout.Builder.obtain(text, 0, text.length, paint, width.coerceAtLeast(1)).build()
    }
}
