package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import com.obbelia.frittenfax.edit.PageEdit
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.softstringsphone_pro.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdfEditFlowTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun shown(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aReceivedFaxTurnedAndCutToOnePageGoesIntoTheReply() {
        val context = rule.activity
        val pages = listOf(Color.WHITE, Color.GRAY).map { paper ->
            Bitmap.createBitmap(620, 877, Bitmap.Config.ARGB_8888).apply {
                eraseColor(paper)
                for (y in 0 until 300) for (x in 0 until 200) setPixel(x, y, Color.BLACK)
            }
        }
        val fax = writeScanPdf(context, pages.map { saveScanPage(context, it)!! })!!
        val draft = SendDraft()
        var toSend = false
        rule.showFax {
            PdfEditFlow(EditRequest(fax, "Fax vom 3.5.pdf", "0301234567", "Muster", false), draft, { toSend = true }, {})
        }
        rule.waitInRealTime { shown("Seite 1") }
        rule.onAllNodesWithContentDescription("Rechts drehen")[0].performClick()
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
        rule.waitInRealTime { rule.onAllNodesWithContentDescription("Seite löschen").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithContentDescription("Seite löschen")[1].performClick()
        rule.onNodeWithText("Fertig").performClick()
        rule.waitInRealTime { shown("wie weiter") }
        rule.onNodeWithText("Antworten an Muster").performClick()
        rule.waitInRealTime { toSend }

        assertEquals("0301234567", draft.recipients.single().number)
        val doc = draft.documents.single()
        assertEquals(1, doc.pages)
        val page = PageEdit.renderPage(doc.file, 0, 400)!!
        assertTrue("turned to landscape", page.width > page.height)
        assertTrue("block now top right", Color.red(page.getPixel(390, 10)) < 80)
        assertTrue("white page kept", Color.red(page.getPixel(200, page.height - 10)) > 200)
    }
}
