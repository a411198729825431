package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.frittenfax.send.addScanDocument
import com.obbelia.softstringsphone_pro.MainActivity
import device.CameraApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanFlowTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun aPhotoOfASheetEndsUpStraightenedInTheDraft() {
        val draft = SendDraft()
        rule.showFax {
            val scanner = rememberDocumentScanner(
                { result -> draft.addScanDocument(rule.activity, result.uri, "${result.prefix}.pdf", result.ownFile)?.let(draft.documents::add) },
                { notice -> throw AssertionError(notice) },
            )
            Button({ startScan(scanner) }) { Text("Scan") }
        }
        rule.onNodeWithText("Scan").performClick()
        rule.onNodeWithText("Scannen").performClick()
        CameraApp.answer(rule.activity)
        rule.waitInRealTime { rule.onAllNodes(hasText("Ecken gefunden", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Fertig").performClick()
        rule.waitInRealTime { draft.documents.isNotEmpty() }

        val doc = draft.documents.single()
        assertTrue(doc.isPdf)
        assertEquals(1, doc.pages)
        val page = ParcelFileDescriptor.open(doc.file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
            PdfRenderer(fd).use { r ->
                r.openPage(0).use { p ->
                    Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888).also {
                        it.eraseColor(Color.WHITE)
                        p.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                    }
                }
            }
        }
        // no table left at the corners: the sheet fills the page
        for ((x, y) in listOf(3 to 3, page.width - 4 to 3, 3 to page.height - 4, page.width - 4 to page.height - 4)) {
            assertTrue("paper at $x,$y", Color.red(page.getPixel(x, y)) > 200)
        }
        // the first text line runs level: dark on one row across the page, paper just above and below it
        val row = (0 until page.height).first { y -> Color.red(page.getPixel(page.width / 2, y)) < 120 }
        for (x in listOf(page.width / 4, page.width * 3 / 4)) {
            assertTrue("line at $x,$row", Color.red(page.getPixel(x, row + 1)) < 120)
            assertTrue("paper at $x,${row - 6}", Color.red(page.getPixel(x, row - 6)) > 200)
        }
    }
}
