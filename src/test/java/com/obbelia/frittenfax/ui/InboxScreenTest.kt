/*
 * Tests the inbox list and the forgetting of sent copies. writeFaxPdf produces the PDFs that the
 * UI tests put into a RouterStub faxbox share. The first test lists two such files through a
 * FaxListController and InboxScreen, checks their thumbnails and page count, filters by a sender's
 * digits and opens the match. The second test works only on stored follow-ups: it sets two,
 * forgets one fax through SentCopies and checks that the other's follow-up remains.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.obbelia.frittenfax.data.FollowUp
import com.obbelia.frittenfax.data.FollowUps
import com.obbelia.frittenfax.data.SentCopies
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.softstringsphone_pro.MainActivity
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.router.RouterStub

/** A fax as the box stores it: A4 pages with a black bar. */
fun writeFaxPdf(file: File, pages: Int = 1) {
    // use closes the document after saving, even if writing a page fails.
    PDDocument().use { doc ->
        repeat(pages) {
            // PDRectangle.A4 gives about 595 by 842 points; each page is added to the document
            // before anything is drawn on it.
            val page = PDPage(PDRectangle.A4).also(doc::addPage)
            // PDF coordinates start at the bottom left, so the 400 by 60 point bar, from y 700 to
            // 760, lies near the top of the 842-point page.
            PDPageContentStream(doc, page).use { it.addRect(50f, 700f, 400f, 60f); it.fill() }
        }
        doc.save(file)
    }
}

@RunWith(RobolectricTestRunner::class)
class InboxScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun faxesInTheBoxShareShowWithThumbnailsAndTheSearchFindsOneByItsSendersNumber() {
        RouterStub().use { box ->
            val share = box.startFaxbox(tmp.newFolder("nas"))
            // The two faxes differ in sender digits and page count, so the search and the page
            // label can each pick out one of them.
            writeFaxPdf(File(share.faxbox, "17.12.26_09.30_Telefax.030123456.pdf"), pages = 2)
            writeFaxPdf(File(share.faxbox, "16.12.26_08.00_Telefax.0899876543.pdf"))
            var opened: FaxFile? = null
            rule.showFax {
                val scope = rememberCoroutineScope()
                val controller = remember { FaxListController(rule.activity, FritzCredentials(box.host, "admin", "geheim"), scope) }
                LaunchedEffect(controller) { controller.refresh() }
                InboxScreen(controller, { opened = it }, {}, {})
            }
            val thumbs = hasContentDescription("Vorschau der ersten Seite")
            // Two thumbnails mean both files were listed and their first pages rendered.
            rule.waitUntil(20_000) { rule.onAllNodes(thumbs).fetchSemanticsNodes().size == 2 }
            rule.onNodeWithText("2 Seiten", substring = true).assertExists()
            // The search field is the only node with a set-text action.
            rule.onNode(hasSetTextAction()).performTextInput("0301")
            // 0899876543, shown as "+49 8998 765 43", does not contain 0301, so it drops out of
            // the list.
            rule.onNodeWithText("+49 8998 765 43").assertDoesNotExist()
            // 030123456 contains 0301 and is shown as "+49 3012 345 6"; clicking it must hand its
            // FaxFile to the open callback.
            rule.onNodeWithText("+49 3012 345 6").performClick()
            assertEquals("17.12.26_09.30_Telefax.030123456.pdf", opened?.name)
        }
    }

    @Test
    fun forgettingTheBoxsSentCopiesKeepsTheFollowUpsOfOtherFaxes() {
        val listed = FaxFile("17.12.26_10.00_Telefax-gesendet.030123456.pdf", 1, 0)
        val other = FaxFile("16.12.26_10.00_Telefax-gesendet.0899876543.pdf", 1, 0)
        // Each fax gets a follow-up, and the assertion reads the stored follow-ups' keys, which
        // are fax names.
        listOf(listed, other).forEach { FollowUps.set(rule.activity, FollowUp(it, remindAt = 1)) }
        // Only the listed copy is forgotten; the other fax's follow-up must survive.
        SentCopies.forget(rule.activity, listOf(listed))
        assertEquals(setOf(other.name), FollowUps.load(rule.activity).keys)
    }
}
