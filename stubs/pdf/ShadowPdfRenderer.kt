// Stands in for the phone's PDF renderer (android.graphics.pdf.PdfRenderer, native pdfium, which the
// Robolectric host lacks): a Robolectric shadow that opens the document with PDFBox (the app's
// pdfbox-android), reports its page count and page sizes in points as the rotated page shows them,
// and draws a page into the caller's bitmap with PDFBox's renderer. Registered for every test and the
// start in src/test/resources/robolectric.properties.
package pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject private lateinit var real: PdfRenderer
    internal lateinit var document: PDDocument

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication())
        // PDFBox reads the whole stream; a file that is no PDF throws an IOException as the real renderer does.
        document = PDDocument.load(FileInputStream(input.fileDescriptor).readBytes())
        input.close()
    }

    @Implementation
    fun getPageCount(): Int = document.numberOfPages

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(
        PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, real),
        ClassParameter.from(Int::class.javaPrimitiveType, index),
    )

    @Implementation
    fun close() = document.close()
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private lateinit var renderer: ShadowPdfRenderer
    private var index = 0

    @Implementation
    fun __constructor__(owner: PdfRenderer, index: Int) {
        renderer = Shadow.extract(owner)
        this.index = index
    }

    private fun size(): Pair<Int, Int> {
        val page = renderer.document.getPage(index)
        val box = page.cropBox
        return if (page.rotation % 180 == 0) box.width.toInt() to box.height.toInt() else box.height.toInt() to box.width.toInt()
    }

    @Implementation fun getIndex(): Int = index
    @Implementation fun getWidth(): Int = size().first
    @Implementation fun getHeight(): Int = size().second

    /** Draws the page over the whole bitmap (or through [transform], in points to pixels, as the real renderer). */
    @Implementation
    fun render(destination: Bitmap, clip: Rect?, transform: Matrix?, renderMode: Int) {
        val (w, h) = size()
        val scale = if (transform == null) destination.width.toFloat() / w else 1f
        val image = PDFRenderer(renderer.document).renderImage(index, scale)
        val canvas = Canvas(destination)
        clip?.let { canvas.clipRect(it) }
        if (transform == null) {
            canvas.drawBitmap(image, null, Rect(0, 0, destination.width, destination.height), null)
        } else {
            canvas.drawBitmap(image, transform, null)
        }
    }

    @Implementation fun close() = Unit
}
