/*
 * Exercises the fax viewer against a RouterStub that serves a faxbox share from a temporary
 * folder. A two-page PDF is written into that share, described as a FaxFile and opened with
 * FaxViewScreen using the stub's host and credentials. The test waits for the pages to render,
 * pinches to zoom, and then drives the call and reply actions. Those action lambdas record their
 * results in local variables that the assertions read, and both rules are created fresh for each
 * test.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.geometry.Offset
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.softstringsphone_pro.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.router.RouterStub

@RunWith(RobolectricTestRunner::class)
class FaxViewScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun aFaxFromTheBoxShowsItsPagesAndRepliesWithItsFileOrCallsTheSender() {
        // use closes the stub when the block ends, including when an assertion fails.
        RouterStub().use { box ->
            val share = box.startFaxbox(tmp.newFolder("nas"))
            val pdf = File(share.faxbox, "17.12.26_09.30_Telefax.030123456.pdf").also { writeFaxPdf(it, pages = 2) }
            // The FaxFile carries the written file's actual name, size and modification time.
            val fax = FaxFile(pdf.name, pdf.length(), pdf.lastModified())
            var replied: File? = null
            var called = false
            rule.showFax {
                FaxViewScreen(FritzCredentials(box.host, "admin", "geheim"), fax, {}, onReply = { replied = it }, onCall = { called = true })
            }
            // Exactly one node described as page 1 of 2 shows that the PDF was fetched and its
            // page count read as 2; the 20 s limit covers fetching and rendering.
            rule.waitUntil(20_000) { rule.onAllNodes(hasContentDescription("Seite 1 von 2")).fetchSemanticsNodes().size == 1 }
            // Two fingers spread apart zoom the pages in around their middle.
            val page = rule.onNodeWithContentDescription("Seite 1 von 2")
            // Each finger starts 20 px from the centre and ends 150 px from it, so the gap between
            // them grows from 40 px to 300 px.
            page.performTouchInput { pinch(center - Offset(20f, 0f), center - Offset(150f, 0f), center + Offset(20f, 0f), center + Offset(150f, 0f)) }
            // The page's left edge moves out of the (clipping) view.
            assertTrue(page.fetchSemanticsNode().positionInRoot.x < -100f)
            rule.onNodeWithContentDescription("Absender anrufen").performClick()
            assertTrue(called)
            rule.onNodeWithContentDescription("Weitere Aktionen").performClick()
            rule.onNodeWithText("Antworten").performClick()
            // Byte lists are compared because assertEquals on arrays would compare identity; the
            // reply must hand over a file equal to the written PDF, and a null reply fails here.
            assertEquals(pdf.readBytes().toList(), replied?.readBytes()?.toList())
        }
    }
}
