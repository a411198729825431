/*
 * Wraps Android's PdfRenderer and PDFBox-Android to count pages, render page bitmaps into a
 * byte-budgeted LRU cache, build PDFs from images or text, re-encode PDFs as JPEG pages, and
 * print. Every PdfRenderer access is serialized on renderLock, and each call opens its own
 * descriptor and renderer. The PDFBox writers imagesToPdf and compress call init first, so PDFBox
 * resources load once per process. compress chains pageCount, a locked size read and render, so
 * its pages pass through the thumbnail cache. textToPdf and print use only platform classes.
 */
package com.obbelia.softstringsphone_pro.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.LruCache

import com.obbelia.frittenfax.ui.loadImage
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory

import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt

/**
 * PDF-Werkzeug:
 *  - Seitenzahl und Seitenvorschau über PdfRenderer
 *  - imagesToPdf (JPEG/A4), compress (Seiten als JPEG neu rendern und wieder als PDF bündeln)
 *  - textToPdf, print (PrintManager)
 *  - Thumbnail-Cache (LruCache)
 */
object PdfAndroid {

    /**
     * Volatile so that the unlocked fast check in init sees a true written under the lock by
     * another thread; with the second check inside the lock, the loader runs once.
     */
    @Volatile private var ready = false
    fun init(context: Context) {
        if (ready) return
        synchronized(this) {
            // ready is set only after the loader returns, so if it throws, a later call tries
            // again.
            if (!ready) { PDFBoxResourceLoader.init(context.applicationContext); ready = true }
        }
    }

    /** PdfRenderer ist NICHT threadsicher — alle Zugriffe serialisieren. */
    private val renderLock = Any()

    // ── Zugriff/Infos ─────────────────────────────────────────
    fun pageCount(file: File): Int = synchronized(renderLock) { runCatching {
        // Any exception while opening or parsing gives 0 instead of propagating; compress and
        // print treat 0 as unreadable or unknown.
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
            PdfRenderer(pfd).use { it.pageCount }
        }
    }.getOrDefault(0) }

    // Thumbnail-Cache mit BYTE-Budget (LruCache zählt sonst EINTRÄGE → mehrere große
    // A4-Seitenvorschauen könnten sich zu MB-Spitzen aufaddieren).
    private val thumbs = object : LruCache<String, Bitmap>(24 * 1024 * 1024) {
        // Sizing by byteCount makes the 24 MiB limit count bytes; a 1080×1528 ARGB_8888 page takes
        // 6,600,960 bytes, so about three such pages fit.
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    fun render(file: File, index: Int, widthPx: Int): Bitmap? {
        // Path, modification time, page and width all go into the key, so an edited file or
        // another width misses the cache instead of getting a stale bitmap.
        val key = "${file.path}|${file.lastModified()}|$index|$widthPx"
        // A hit returns the very Bitmap instance held by the cache, so callers must not recycle
        // it.
        thumbs.get(key)?.let { return it }
        val bmp = synchronized(renderLock) { runCatching {
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                PdfRenderer(pfd).use { r ->
                    r.openPage(index).use { page ->
                        val h = (widthPx.toFloat() * page.height / page.width).roundToInt().coerceAtLeast(1)
                        // Height keeps the page aspect: an A4 page of 595×842 pt at widthPx 600
                        // gives 600·842/595 = 849.07, rounded to 849; the floor of 1 avoids a
                        // zero-height bitmap.
                        val b = Bitmap.createBitmap(widthPx, h, Bitmap.Config.ARGB_8888)
                        b.eraseColor(0xFFFFFFFF.toInt()) // transparente Seiten: weiße Fläche davor
                        // With null clip and transform the page is scaled to fill the whole
                        // bitmap.
                        page.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        b
                    }
                }
            }
        }.getOrNull() }
        // runCatching yields null for any Throwable, such as a bad index, and failures are not
        // cached, so the next call retries.
        if (bmp != null) thumbs.put(key, bmp)
        return bmp
    }

    // ── Erzeugen ──────────────────────────────────────────────
    /**
     * JPEG-/Foto-URIs → EINE PDF-Datei. A4 (Querformat bei breiten Bildern),
     * Bild zentriert eingepasst, mit Rand.
     */
    fun imagesToPdf(context: Context, images: List<Uri>, out: File, quality: Float = 0.85f) {
        init(context)
        PDDocument().use { doc ->
            for (uri in images) {
                // URIs that loadImage cannot turn into a bitmap are skipped without an error.
                val bmp = loadImage(context, uri, 2480) ?: continue
                addImagePage(doc, bmp, quality)
            }
            // If no page was added this throws inside use, so the document is closed and out is
            // never written.
            require(doc.numberOfPages > 0) { "keine lesbaren Bilder" }
            doc.save(out)
        }
    }

    private fun addImagePage(doc: PDDocument, bmp: Bitmap, quality: Float, margin: Float = 18f) {
        // Ausrichtung nach Bild (Querformat nutzt Querformat-A4)
        val page = PDPage(if (bmp.width > bmp.height) PDRectangle(PDRectangle.A4.height, PDRectangle.A4.width) else PDRectangle.A4)
        // Only width greater than height picks landscape; square images get portrait A4.
        doc.addPage(page)
        val image = JPEGFactory.createFromImage(doc, bmp, quality)
        val pw = page.mediaBox.width
        val ph = page.mediaBox.height
        val avail = pw - 2 * margin
        val availH = ph - 2 * margin
        // Fit factor, also used for upscaling small images. Portrait A4 is 595.28×841.89 pt; with
        // an 18 pt margin a 2480×3508 image gets min(0.2255, 0.2297), so it is drawn 559.3×791.1
        // pt, 25.4 pt from the bottom.
        val scale = minOf(avail / bmp.width, availH / bmp.height)
        val iw = bmp.width * scale
        val ih = bmp.height * scale
        PDPageContentStream(doc, page).use { cs ->
            cs.drawImage(image, (pw - iw) / 2f, (ph - ih) / 2f, iw, ih)
        }
    }

    /**
     * Beliebige Eingabe (Bild oder andere Datei) → PDF-Datei in `lib.temp`.
     * Bilder werden als EIN-Seiten-PDF gerahmt, sonst werden die Bytes unverändert übernommen.
     */
    fun asPdf(context: Context, uri: Uri, mime: String?, lib: PdfLibrary): File? = runCatching {
        // Any MIME type containing "image/" is framed; null or other types are copied unchanged.
        if (mime != null && mime.contains("image/")) {
            val out = lib.temp("bild.pdf")
            imagesToPdf(context, listOf(uri), out)
            out
        } else {
            val out = lib.temp("datei.pdf")
            // A null stream fails the !!, which runCatching turns into a null result like any
            // other failure.
            context.contentResolver.openInputStream(uri)!!.use { i ->
                FileOutputStream(out).use { o -> i.copyTo(o) }
            }
            out
        }
    }.getOrNull()

    /**
     * Original NEU rendern: jede Seite → Bitmap → JPEG → neue PDF.
     * Wirksam bei Scan-PDFs; bei Text-PDFs ggf. Größensteigerung.
     */
    fun compress(context: Context, src: File, out: File, dpi: Int, quality: Float) {
        init(context)
        // pageCount returns 0 on failure, so require turns an unreadable source into an exception.
        val n = pageCount(src)
        require(n > 0) { "nicht lesbar" }
        PDDocument().use { doc ->
            for (i in 0 until n) {
                // Seitenmaße unter dem Lock lesen (PdfRenderer ist nicht threadsicher)
                val (wPt, hPt) = synchronized(renderLock) {
                    // Reads the point size with a separate renderer; the lock is released before
                    // render takes it again.
                    ParcelFileDescriptor.open(src, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                        PdfRenderer(pfd).use { r -> r.openPage(i).use { p -> p.width to p.height } }
                    }
                }
                // Target width in pixels: 595 pt at 150 dpi gives 595·150/72 = 1239.6, rounded to
                // 1240, with at least 200 px.
                val w = (wPt * dpi / 72f).roundToInt().coerceAtLeast(200)
                // A page that fails to render is skipped, so the output can have fewer pages than
                // the source.
                val bmp = render(src, i, w) ?: continue
                // The new page keeps the source size in points, and the bitmap, which has the same
                // aspect, is stretched over the whole media box.
                val page = PDPage(PDRectangle(wPt.toFloat(), hPt.toFloat()))
                doc.addPage(page)
                val image = JPEGFactory.createFromImage(doc, bmp, quality)
                PDPageContentStream(doc, page).use { cs ->
                    cs.drawImage(image, 0f, 0f, wPt.toFloat(), hPt.toFloat())
                }
            }
            doc.save(out)
        }
    }

    /** Text → PDF (Beschreibung/Zuordnungsblatt). */
    fun textToPdf(title: String, text: String, out: File) {
        // Ein StaticLayout über den ganzen Text; je Seite werden die Zeilen, die bis zur
        // Unterkante des Druckbereichs passen, über einen Canvas-Ausschnitt gemalt.
        val pdf = PdfDocument()
        try {
            // A4 in points; bottom is the page height minus the 56 pt margin.
            val pageW = 595; val pageH = 842; val margin = 56; val bottom = 786
            val textWidth = pageW - 2 * margin
            val titlePaint = TextPaint().apply { isAntiAlias = true; textSize = 16f; isFakeBoldText = true; color = 0xFF000000.toInt() }
            val paint = TextPaint().apply { isAntiAlias = true; textSize = 11f; color = 0xFF000000.toInt() }
            fun layoutOf(s: String) = StaticLayout.Builder
                .obtain(s, 0, s.length, paint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(2f, 1f)
                .build()
            val body = layoutOf(text)
            // The title uses default alignment and spacing and wraps at the same text width as the
            // body.
            val titleLayout = StaticLayout.Builder.obtain(title, 0, title.length, titlePaint, textWidth).build()
            var lineIdx = 0
            var pageNo = 1
            // The pageNo check guarantees at least one page carrying the title.
            while (lineIdx < body.lineCount || pageNo == 1) {
                val page = pdf.startPage(PdfDocument.PageInfo.Builder(pageW, pageH, pageNo).create())
                val canvas = page.canvas
                val sectionTop: Float
                if (pageNo == 1) {
                    canvas.save()
                    canvas.translate(margin.toFloat(), margin.toFloat())
                    titleLayout.draw(canvas)
                    canvas.restore()
                    sectionTop = margin + titleLayout.height + 14f
                } else sectionTop = margin.toFloat()
                // On the first page the space below the title and its 14 pt gap is taken from the
                // available height.
                val avail = bottom - sectionTop
                val startLine = lineIdx
                // Layout coordinates of the first line for this page; translating by sectionTop −
                // startTop moves that line to sectionTop. For example, a line with top 700 gets a
                // y shift of 56 − 700 = −644.
                val startTop = body.getLineTop(startLine)
                // Zeilen bis zur Unterkante übernehmen; passt keine mehr, endet die Schleife unten.
                while (lineIdx < body.lineCount &&
                    (body.getLineBottom(lineIdx) - startTop) <= avail) lineIdx++
                if (lineIdx > startLine) {
                    canvas.save()
                    canvas.translate(margin.toFloat(), sectionTop - startTop)
                    // body.draw paints every line, so the clip keeps only the lines from startLine
                    // to lineIdx − 1.
                    canvas.clipRect(0, startTop, textWidth, body.getLineBottom(lineIdx - 1))
                    body.draw(canvas)
                    canvas.restore()
                }
                pdf.finishPage(page)
                pageNo++
                if (lineIdx == startLine) break   // nichts mehr druckbar
            }
            out.outputStream().use { pdf.writeTo(it) }
        } finally {
            // In finally, so the document is closed even when writing fails.
            pdf.close()
        }
    }

    // ── Drucken ───────────────────────────────────────────────
    fun print(context: Context, file: File, jobName: String) {
        val adapter = object : PrintDocumentAdapter() {
            override fun onLayout(old: PrintAttributes?, new: PrintAttributes?, cancel: CancellationSignal?, cb: LayoutResultCallback, extras: Bundle?) {
                // The page count comes from pageCount, and 0 is reported as unknown; true tells
                // the framework the layout changed.
                if (cancel?.isCanceled == true) { cb.onLayoutCancelled(); return }
                val n = pageCount(file)
                cb.onLayoutFinished(PrintDocumentInfo.Builder(jobName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(if (n > 0) n else PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build(), true)
            }
            override fun onWrite(pages: Array<out PageRange>?, dest: ParcelFileDescriptor, cancel: CancellationSignal?, cb: WriteResultCallback) {
                try {
                    // The requested ranges are ignored: the whole file is copied, ALL_PAGES is
                    // reported, and any exception goes to onWriteFailed.
                    file.inputStream().use { i -> FileOutputStream(dest.fileDescriptor).use { o -> i.copyTo(o) } }
                    cb.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                } catch (e: Exception) {
                    cb.onWriteFailed(e.message)
                }
            }
        }
        (context.getSystemService(Context.PRINT_SERVICE) as PrintManager).print(jobName, adapter, null)
    }

    /** Bitmap um `degrees` Grad drehen. */
    fun rotated(b: Bitmap, degrees: Int) =
        if (degrees % 360 == 0) b else {
            // Multiples of 360, including 0 and negatives, return the same instance. Otherwise a
            // new filtered bitmap is made, and 90° swaps width and height.
            val m = Matrix().apply { postRotate(degrees.toFloat()) }
            Bitmap.createBitmap(b, 0, 0, b.width, b.height, m, true)
        }
}
