/*
 * Tests the PDF editor opened on a received fax. Pages are built as bitmaps, stored with
 * saveScanPage and joined by writeScanPdf, and PdfEditFlow then edits them into a SendDraft. After
 * Fertig and the reply choice, the draft's single document is rendered with PageEdit.renderPage
 * and its pixels are checked. openWhitePage, touchPage, sign and applied hold the steps that the
 * black-out, signature and date tests share, and they are used in the order open, touch, apply.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.TouchInjectionScope
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import com.obbelia.frittenfax.edit.PageEdit
import com.obbelia.frittenfax.edit.Signatures
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.softstringsphone_pro.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class PdfEditFlowTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * True when any node's text contains the given text; used to wait for hints and labels.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aReceivedFaxTurnedAndCutToOnePageGoesIntoTheReply() {
        val context = rule.activity
        val pages = listOf(Color.WHITE, Color.GRAY).map { paper ->
            Bitmap.createBitmap(620, 877, Bitmap.Config.ARGB_8888).apply {
                eraseColor(paper)
                // Each page gets a black 200 by 300 pixel block in its top left corner; the first
                // page is white, the second grey.
                for (y in 0 until 300) for (x in 0 until 200) setPixel(x, y, Color.BLACK)
            }
        }
        val fax = writeScanPdf(context, pages.map { saveScanPage(context, it)!! })!!
        val draft = SendDraft()
        var toSend = false
        rule.showFax {
            // The request carries the fax file, its title, the sender's number and name, and
            // false; the first lambda records that the draft is ready to send.
            PdfEditFlow(EditRequest(fax, "Fax vom 3.5.pdf", "0301234567", "Muster", false), draft, { toSend = true }, {})
        }
        rule.waitInRealTime { shown("Seite 1") }
        // Turns the first page to the right.
        rule.onAllNodesWithContentDescription("Rechts drehen")[0].performClick()
        // Scrolling to the second page composes its delete button, so two buttons are found before
        // the second is clicked.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
        rule.waitInRealTime { rule.onAllNodesWithContentDescription("Seite löschen").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithContentDescription("Seite löschen")[1].performClick()
        rule.onNodeWithText("Fertig").performClick()
        rule.waitInRealTime { shown("wie weiter") }
        // Choosing the reply fills the draft and calls the first lambda.
        rule.onNodeWithText("Antworten an Muster").performClick()
        rule.waitInRealTime { toSend }

        // The sender's number becomes the only recipient.
        assertEquals("0301234567", draft.recipients.single().number)
        val doc = draft.documents.single()
        assertEquals(1, doc.pages)
        val page = PageEdit.renderPage(doc.file, 0, 400)!!
        // A portrait page turned right is wider than it is high.
        assertTrue("turned to landscape", page.width > page.height)
        // Turning right moves the top left block to the top right, where the pixel at x 390, y 10
        // is dark.
        assertTrue("block now top right", Color.red(page.getPixel(390, 10)) < 80)
        // The white page is the one kept, not the grey one: grey has a red value of 136, below the
        // 200 tested near the bottom.
        assertTrue("white page kept", Color.red(page.getPixel(200, page.height - 10)) > 200)
    }

    /** Opens the editor on one white page as a reply to Muster and opens the page. */
    private fun openWhitePage(draft: SendDraft) {
        val context = rule.activity
        val white = Bitmap.createBitmap(620, 877, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val fax = writeScanPdf(context, listOf(saveScanPage(context, white)!!))!!
        rule.showFax { PdfEditFlow(EditRequest(fax, "Fax.pdf", "0301234567", "Muster", false), draft, {}, {}) }
        rule.waitInRealTime { shown("Seite 1") }
        // the page's card stands right above its label
        rule.onNodeWithText("Seite 1").performTouchInput { click(Offset(centerX, -60f)) }
        // the page is drawn once its picture is rendered; a tap before that may be lost when the page takes its size
        rule.waitInRealTime { rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
    }

    /** Touches the page below the tool's [hint] with [gesture], given the page's centre. */
    private fun touchPage(hint: String, gesture: TouchInjectionScope.(Offset) -> Unit) {
        rule.waitInRealTime { shown(hint) }
        val node = rule.onNode(hasText(hint, substring = true))
        val below = node.fetchSemanticsNode().boundsInRoot
        val root = rule.onAllNodes(isRoot()).fetchSemanticsNodes().last().boundsInRoot
        // The centre lies midway between the hint's bottom and the root's bottom, in root
        // coordinates; subtracting the hint's top left makes it relative to the hint node, which
        // performTouchInput expects. Example: a hint from (0, 100) with bottom 140, in a 400 by
        // 900 root, gives (200, 520) in the root and (200, 420) for the hint.
        val centre = Offset(root.center.x, (below.bottom + root.bottom) / 2f) - below.topLeft
        node.performTouchInput { gesture(centre) }
    }

    /** Applies the edit as the reply and renders its page. */
    private fun applied(draft: SendDraft): Bitmap {
        rule.onNodeWithText("Fertig").performClick()
        rule.waitInRealTime { shown("wie weiter") }
        rule.onNodeWithText("Antworten an Muster").performClick()
        rule.waitInRealTime { draft.documents.isNotEmpty() }
        return PageEdit.renderPage(draft.documents.single().file, 0, 400)!!
    }

    /** Draws a signature, keeps it and places it [dy] below the page's centre. */
    private fun sign(dy: Float = 0f) {
        rule.onNodeWithText("Unterschrift").performClick()
        // The stroke runs diagonally across the signature pad, 20 pixels inside two opposite
        // corners, over 300 ms.
        rule.onNodeWithContentDescription("Unterschrift").performTouchInput { swipe(topLeft + Offset(20f, 20f), bottomRight - Offset(20f, 20f), 300) }
        rule.onNodeWithText("Speichern und einfügen").performClick()
        // dy shifts the tap down from the page centre, or up when it is negative.
        touchPage("Auf die Stelle tippen") { c -> click(c + Offset(0f, dy)) }
        // a tap counts once the time for a double tap has passed
        rule.mainClock.advanceTimeBy(1_000)
    }

    /**
     * x and y are fractions of the bitmap's size; a pixel counts as dark when its red value is
     * below 100.
     */
    private fun Bitmap.dark(x: Float, y: Float) = Color.red(getPixel((x * width).toInt(), (y * height).toInt())) < 100

    @Test
    fun aRectangleDrawnWithTheBlackOutToolIsBlackOnTheAppliedPage() {
        val draft = SendDraft()
        openWhitePage(draft)
        rule.onNodeWithText("Schwärzen").performScrollTo().performClick()
        // An 80 by 80 pixel rectangle is dragged with the page centre in its middle.
        touchPage("Ein Rechteck über den Bereich ziehen") { c -> swipe(c - Offset(40f, 40f), c + Offset(40f, 40f), 300) }
        val page = applied(draft)
        assertTrue("blacked out", page.dark(0.5f, 0.5f))
        assertFalse("paper around it", page.dark(0.1f, 0.1f))
    }

    @Test
    fun aDrawnSignatureIsKeptAndPlacedWhereThePageIsTapped() {
        val draft = SendDraft()
        openWhitePage(draft)
        sign()
        val page = applied(draft)
        assertEquals(1, Signatures.list(rule.activity).size)
        // Ink must show somewhere in the middle band, x 25 to 75 and y 35 to 65 percent, checked
        // in 1 percent steps.
        val around = (35..65).flatMap { y -> (25..75).map { x -> x / 100f to y / 100f } }
        assertTrue("ink around the tap", around.any { (x, y) -> page.dark(x, y) })
        // Rows at 10 and 90 percent of the height must stay paper from 5 to 95 percent of the
        // width.
        assertFalse("paper elsewhere", (5..95).any { x -> page.dark(x / 100f, 0.1f) || page.dark(x / 100f, 0.9f) })
    }

    /** On the phone's screen the page is as wide as the screen: the hint's lines don't resize it (nor restart its gestures). */
    @Test @Config(qualifiers = "de-rDE-w393dp-h851dp")
    fun aSignatureAndADatePlacedOnOnePageBothStay() {
        val draft = SendDraft()
        openWhitePage(draft)
        sign(-80f)
        rule.onNodeWithText("Datum").performScrollTo().performClick()
        touchPage("Auf die Stelle tippen") { c -> click(c + Offset(0f, 80f)) }
        rule.mainClock.advanceTimeBy(1_000)
        val page = applied(draft)
        // inked scans every pixel of the rows between the two fractions of the page's height.
        fun inked(top: Float, bottom: Float) = ((top * page.height).toInt() until (bottom * page.height).toInt())
            .any { y -> (0 until page.width).any { x -> Color.red(page.getPixel(x, y)) < 100 } }
        assertTrue("the signature above", inked(0.05f, 0.48f))
        assertTrue("the date below", inked(0.52f, 0.95f))
    }
}
