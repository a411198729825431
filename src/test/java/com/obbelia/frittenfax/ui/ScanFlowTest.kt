/*
 * Checks the document scan flow from button to draft. A Compose button built from
 * rememberDocumentScanner starts a scan, and the test CameraApp answers the camera request. After
 * the dialog is confirmed, the resulting file is added to a SendDraft through addScanDocument.
 * Each test then renders the finished PDF page to a bitmap and reads pixel colours to show that
 * the sheet was straightened or cut to its frame. scanInto has to show the button and pick the
 * mode before the camera is answered.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.frittenfax.edit.PageEdit
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.frittenfax.send.addScanDocument
import com.obbelia.softstringsphone_pro.MainActivity
import device.CameraApp
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanFlowTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /** A scan button as the send form has one, its documents going into [draft]; picks [mode]. */
    private fun scanInto(draft: SendDraft, mode: String) {
        rule.showFax {
            // The result callback adds the document to the draft only when addScanDocument returns
            // non-null. The notice callback throws, so any notice the scanner raises fails the
            // test.
            val scanner = rememberDocumentScanner(
                { result -> draft.addScanDocument(rule.activity, result.uri, "${result.prefix}.pdf", result.ownFile)?.let(draft.documents::add) },
                { notice -> throw AssertionError(notice) },
            )
            Button({ startScan(scanner) }) { Text("Scan") }
        }
        rule.onNodeWithText("Scan").performClick()
        // Clicking the mode label picks which scan path the dialog takes, here either the
        // straightening scan or the A4 photo.
        rule.onNodeWithText(mode).performClick()
    }

    @Test
    fun aPhotoOfASheetEndsUpStraightenedInTheDraft() {
        val draft = SendDraft()
        scanInto(draft, "Scannen")
        // No device.camera property is set here, so the answer comes from CameraApp on its own.
        CameraApp.answer(rule.activity)
        // Corner detection is polled in real time until a message containing the found-corners
        // text appears.
        rule.waitInRealTime { rule.onAllNodes(hasText("Ecken gefunden", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Fertig").performClick()
        // The draft is filled after the dialog closes, so the test waits for the document before
        // reading it.
        rule.waitInRealTime { draft.documents.isNotEmpty() }

        val doc = draft.documents.single()
        assertTrue(doc.isPdf)
        assertEquals(1, doc.pages)
        // Renders page 0 of the PDF into an ARGB bitmap the size of the page.
        val page = ParcelFileDescriptor.open(doc.file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
            PdfRenderer(fd).use { r ->
                r.openPage(0).use { p ->
                    Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888).also {
                        // Erasing to white first makes any area the page leaves unpainted read as
                        // paper instead of transparent black.
                        it.eraseColor(Color.WHITE)
                        p.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                    }
                }
            }
        }
        // no table left at the corners: the sheet fills the page
        for ((x, y) in listOf(3 to 3, page.width - 4 to 3, 3 to page.height - 4, page.width - 4 to page.height - 4)) {
            // Probes 3 to 4 pixels in from each corner; a red channel above 200 counts as paper.
            assertTrue("paper at $x,$y", Color.red(page.getPixel(x, y)) > 200)
        }
        // the first text line runs level: dark on one row across the page, paper just above and below it
        val row = (0 until page.height).first { y -> Color.red(page.getPixel(page.width / 2, y)) < 120 }
        for (x in listOf(page.width / 4, page.width * 3 / 4)) {
            // At a quarter and at three quarters of the width, the row one below must also be
            // dark; a tilted line would miss one of these probes.
            assertTrue("line at $x,$row", Color.red(page.getPixel(x, row + 1)) < 120)
            // Six rows above the line must be paper, so the dark row is a thin line rather than a
            // dark band.
            assertTrue("paper at $x,${row - 6}", Color.red(page.getPixel(x, row - 6)) > 200)
        }
    }

    @Test
    fun anA4PhotoBecomesAnA4PageCutToTheDialogsFrame() {
        // dark margins outside the frame the dialog starts with (the largest A4 frame with 5 % room), a dark block in its top left
        val photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLACK)
            // White sheet from x 170 to 830 and y 40 to 960, i.e. 660 by 920 pixels on a black
            // photo.
            Canvas(this).drawRect(170f, 40f, 830f, 960f, Paint().apply { color = Color.WHITE })
            // An 80 by 80 pixel black block, 30 pixels inside the sheet's top-left corner, is the
            // marker the first pixel check looks for.
            Canvas(this).drawRect(200f, 70f, 280f, 150f, Paint().apply { color = Color.BLACK })
        }
        // Saves the photo as a lossless PNG in the cache, so it can be handed over by path.
        val file = File(rule.activity.cacheDir, "a4.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val draft = SendDraft()
        scanInto(draft, "A4-Foto")
        System.setProperty("device.camera", file.path)
        // The device.camera property points CameraApp at this file, and finally clears it so it
        // cannot reach later tests.
        try { CameraApp.answer(rule.activity) } finally { System.clearProperty("device.camera") }
        rule.waitInRealTime { rule.onAllNodes(hasText("Übernehmen")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Übernehmen").performClick()
        rule.waitInRealTime { draft.documents.isNotEmpty() }

        // Renders page 0 with 595 as its size argument; the next line expects A4 proportions, 842
        // over 595, within 0.01.
        val page = PageEdit.renderPage(draft.documents.single().file, 0, 595)!!
        assertEquals(842f / 595f, page.height / page.width.toFloat(), 0.01f)
        // Samples by fraction of the page size, so the checks hold whatever pixel size renderPage
        // returns.
        fun red(x: Float, y: Float) = Color.red(page.getPixel((x * page.width).toInt(), (y * page.height).toInt()))
        // A dark sample near 9 % across and 7 % down shows the block kept its top-left place after
        // the crop.
        assertTrue("block in the top left", red(0.09f, 0.07f) < 100)
        // The left, right and bottom edges must read as paper, so the black margins outside the
        // frame were cut off and not scaled in.
        assertTrue("margins cut off", red(0.02f, 0.5f) > 200 && red(0.98f, 0.5f) > 200 && red(0.5f, 0.98f) > 200)
    }
}
