/*
 * Checks page editing on a scan PDF: export keeps the pages not marked deleted, turns them and
 * burns redaction marks in. It also checks that rotateMark moves a mark's fractional box by a
 * quarter turn and back. Pages are rendered back to bitmaps and sampled at fractions of their
 * size.
 */
package com.obbelia.frittenfax.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.obbelia.frittenfax.ui.saveScanPage
import com.obbelia.frittenfax.ui.writeScanPdf
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageEditTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** A two-page PDF as the scan writes it: page 1 white with a black block top left, page 2 grey. */
    private fun twoPages(): File {
        val first = Bitmap.createBitmap(620, 877, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            // The black block covers 200 by 300 pixels of a 620 by 877 page, about a third of its
            // width and height.
            for (y in 0 until 300) for (x in 0 until 200) setPixel(x, y, Color.BLACK)
        }
        val second = Bitmap.createBitmap(620, 877, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        return writeScanPdf(context, listOf(first, second).map { saveScanPage(context, it)!! })!!
    }

    /**
     * A pixel counts as dark when its red channel is below 80, which tells black and redaction
     * apart from white.
     */
    private fun dark(page: Bitmap, fx: Float, fy: Float) =
        Color.red(page.getPixel((fx * page.width).toInt(), (fy * page.height).toInt())) < 80

    @Test
    fun applyWritesTheKeptPagesTurnedAndMarked() {
        val source = twoPages()
        assertEquals(2, PageEdit.pageCount(source))
        val target = File(context.cacheDir, "edited.pdf")
        val pages = listOf(
            EditPage(1, deleted = true),
            EditPage(0, rot = 90, marks = listOf(Mark(MarkType.REDACT, 0.1f, 0.6f, 0.3f, 0.3f))),
        )
        assertEquals(1, PageEdit.export(source, pages, target) { null })

        assertEquals(1, PageEdit.pageCount(target))
        val page = PageEdit.renderPage(target, 0, 400)!!
        assertTrue("landscape after a quarter turn", page.width > page.height)
        // the block that lay top left now lies top right
        assertTrue(dark(page, 0.9f, 0.1f))
        assertTrue(!dark(page, 0.1f, 0.1f))
        // the redaction, bottom left
        assertTrue(dark(page, 0.25f, 0.75f))
        assertTrue(!dark(page, 0.6f, 0.75f))
    }

    @Test
    fun aPageTurnedBackCarriesItsRedactionBack() {
        val redact = Mark(MarkType.REDACT, 0.1f, 0.2f, 0.3f, 0.1f)
        // A quarter turn maps the box to x = 1 - (0.2 + 0.1) = 0.7 and y = 0.1, with width and
        // height swapped, so w becomes 0.1.
        val right = PageEdit.rotateMark(redact, 1)
        assertEquals(0.7f, right.x, 1e-5f)
        assertEquals(0.1f, right.y, 1e-5f)
        assertEquals(0.1f, right.w, 1e-5f)
        val back = PageEdit.rotateMark(right, -1)
        assertEquals(redact.x, back.x, 1e-5f)
        assertEquals(redact.y, back.y, 1e-5f)
        assertEquals(redact.w, back.w, 1e-5f)
        assertEquals(redact.h, back.h, 1e-5f)
    }
}
