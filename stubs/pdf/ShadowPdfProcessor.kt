/*
 * Stands in for the PDF engine (pdfium) behind Android's PdfRenderer, which the Robolectric host
 * lacks: Robolectric uses this shadow of the hidden PdfProcessor (src/test/resources/
 * robolectric.properties), which opens, measures and renders the pages with Apache PDFBox.
 */
package stubs.pdf

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import java.awt.Color
import java.awt.Rectangle
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.FileInputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
class ShadowPdfProcessor {
    private var doc: PDDocument? = null

    @Implementation
    protected fun __constructor__() = Unit

    @Implementation
    protected fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        val bytes = FileInputStream(input.fileDescriptor).let { it.channel.position(0); it.readBytes() }
        doc = Loader.loadPDF(bytes, params?.password)
    }

    @Implementation
    protected fun getNumPages(): Int = doc!!.numberOfPages

    /** Width and height in points, as the page shows (rotation applied). */
    private fun size(index: Int): Pair<Float, Float> {
        val page = doc!!.getPage(index)
        val box = page.cropBox
        return if (page.rotation % 180 == 0) box.width to box.height else box.height to box.width
    }

    @Implementation
    protected fun getPageWidth(index: Int): Int = size(index).first.toInt()

    @Implementation
    protected fun getPageHeight(index: Int): Int = size(index).second.toInt()

    @Implementation
    protected fun retainPage(index: Int) = Unit

    @Implementation
    protected fun releasePage(index: Int) = Unit

    /**
     * Draws the page over the bitmap's pixels (where the page is blank they stay as they were): by
     * [transform], else stretched over the whole bitmap.
     */
    @Implementation
    protected fun renderPage(
        index: Int,
        bitmap: Bitmap,
        clip: Rect?,
        transform: Matrix?,
        params: RenderParams?,
        renderFormContent: Boolean,
    ) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val page = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        val g = page.createGraphics()
        // PDFBox clears the page area with the background first: transparent here, as pdfium leaves it
        g.background = Color(0, 0, 0, 0)
        clip?.let { g.clip(Rectangle(it.left, it.top, it.width(), it.height())) }
        if (transform != null) {
            val v = FloatArray(9).also(transform::getValues)
            g.transform(
                AffineTransform(
                    v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X],
                    v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y],
                ),
            )
        } else {
            val (pw, ph) = size(index)
            g.scale(w / pw.toDouble(), h / ph.toDouble())
        }
        PDFRenderer(doc).renderPageToGraphics(index, g)
        g.dispose()
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        image.setRGB(0, 0, w, h, pixels, 0, w)
        image.createGraphics().apply { drawImage(page, 0, 0, null); dispose() }
        image.getRGB(0, 0, w, h, pixels, 0, w)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    @Implementation
    protected fun ensurePdfDestroyed() {
        doc?.close()
        doc = null
    }
}
