/*
 * Stands in for the PDF writer (Skia's PDF backend) behind Android's PdfDocument, which the Robolectric
 * host lacks: Robolectric uses this shadow (src/test/resources/robolectric.properties); each page's canvas
 * draws into a bitmap at 150 dpi, and writeTo puts the pages as images into a PDF with Apache PDFBox.
 */
package stubs.pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import java.awt.image.BufferedImage
import java.io.OutputStream
import kotlin.math.ceil
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Keeps each started page as a bitmap drawn through a SCALE-scaled canvas, pairs it with its
 * PageInfo on finishPage, and in writeTo lays each page, flattened onto white, as a JPEG across a
 * PDF page of that point size.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<Pair<PdfDocument.PageInfo, Bitmap>>()
    private var current: Bitmap? = null
    private var closed = false

    @Implementation
    protected fun __constructor__() = Unit

    @Implementation
    protected fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        check(!closed) { "document is closed!" }
        check(current == null) { "Previous page not finished!" }
        val bitmap = Bitmap.createBitmap(
            ceil(info.pageWidth * SCALE).toInt(), ceil(info.pageHeight * SCALE).toInt(), Bitmap.Config.ARGB_8888,
        )
        current = bitmap
        val canvas = Canvas(bitmap).apply { scale(SCALE, SCALE) }
        return ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, canvas),
            ClassParameter.from(PdfDocument.PageInfo::class.java, info),
        )
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        pages += page.info to checkNotNull(current) { "page does not belong to this document" }
        current = null
    }

    @Implementation
    protected fun writeTo(out: OutputStream) {
        check(!closed) { "document is closed!" }
        PDDocument().use { doc ->
            for ((info, bitmap) in pages) {
                val page = PDPage(PDRectangle(info.pageWidth.toFloat(), info.pageHeight.toFloat()))
                doc.addPage(page)
                // Unlike Android's PdfDocument, which writes vector content, drawn text ends up
                // only as pixels here, so it cannot be extracted.
                val image = JPEGFactory.createFromImage(doc, onWhite(bitmap), 0.9f)
                PDPageContentStream(doc, page).use {
                    it.drawImage(image, 0f, 0f, info.pageWidth.toFloat(), info.pageHeight.toFloat())
                }
            }
            doc.save(out)
        }
    }

    /** The page as an RGB image, its transparent parts white as on paper. */
    private fun onWhite(bitmap: Bitmap): BufferedImage {
        val paper = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(paper).apply { drawColor(Color.WHITE); drawBitmap(bitmap, 0f, 0f, null) }
        val pixels = IntArray(paper.width * paper.height)
        paper.getPixels(pixels, 0, paper.width, 0, 0, paper.width, paper.height)
        return BufferedImage(paper.width, paper.height, BufferedImage.TYPE_INT_RGB).apply {
            setRGB(0, 0, paper.width, paper.height, pixels, 0, paper.width)
        }
    }

    @Implementation
    protected fun getPages(): List<PdfDocument.PageInfo> = pages.map { it.first }

    @Implementation
    protected fun close() {
        closed = true
        pages.clear()
    }

    @Implementation
    protected fun finalize() = Unit

    private companion object {
        /** 150 dpi on a page measured in points (72 per inch). */
        const val SCALE = 150f / 72f
    }
}
