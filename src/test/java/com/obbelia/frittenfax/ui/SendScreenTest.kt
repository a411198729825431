/*
 * Exercises the send form with a cover fax made of a subject and a message. The test follows the
 * submitted job into the Outbox, the PDF folder and the recipient book, and checks that the draft
 * was reset. Before each test the app DataStore is cleared and a test WorkManager is installed, so
 * no settings carry over and queued work has a manager to go to. The second test blocks the
 * recipient book's write and expects the send to go through anyway.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.work.testing.WorkManagerTestInitHelper
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.softstringsphone_pro.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SendScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before fun fresh() {
        // Empties stored settings and data left by earlier tests.
        rule.clearAppDataStore()
        WorkManagerTestInitHelper.initializeTestWorkManager(rule.activity)
    }

    @Test
    fun aComposedCoverFaxIsRefusedWithoutRecipientThenQueuedToTheTypedNumber() {
        val draft = SendDraft()
        var queued = -1
        // The third callback records the Int the screen reports when it queues; -1 means it has
        // not been called yet.
        rule.showFax { SendScreen(draft, {}, { queued = it }, {}) }
        rule.onNodeWithText("Betreff").performTextInput("Angebot")
        rule.onNodeWithText("Nachricht").performTextInput("Anbei unser Angebot.")
        rule.onNodeWithText("Senden").performScrollTo().performClick()
        // submit reads the settings off the main thread before it refuses
        rule.waitUntil(20_000) {
            rule.onAllNodesWithText("Bitte mindestens einen Empfänger angeben.", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }

        // Adding a typed number fixes the refusal, and the same content is submitted again.
        rule.onNodeWithText("Faxnummer").performTextInput("030 2222")
        rule.onNodeWithText("Senden").performScrollTo().performClick()
        rule.waitUntil(20_000) { queued >= 0 }

        assertEquals(1, queued)
        val job = Outbox(rule.activity).all().single()
        // The stored display number has lost the space that was typed.
        assertEquals("0302222", job.displayNumber)
        assertEquals("Angebot", job.subject)
        assertEquals(1, job.pages)
        // The test WorkManager may already have picked the job up, so a finished state is accepted
        // too.
        assertTrue(job.state == JobState.QUEUED || job.state.isFinished)
        assertTrue(Outbox.pdfDir(rule.activity).resolve(job.pdfName).length() > 0)
        // A successful queue empties the draft.
        assertTrue(!draft.hasContent)
        // The number is matched by its digits only, ending in 302222, so the check does not depend
        // on how the book formats it.
        assertTrue(RecipientStore(rule.activity).load().recent().any { it.number.filter(Char::isDigit).endsWith("302222") })
    }

    @Test
    fun aFaxIsQueuedOnceAndTheDraftResetWhenTheRecipientBookCannotBeWritten() {
        // A folder stands where the recipient book writes its new copy.
        File(rule.activity.filesDir, "recipients.json.part").mkdirs()
        val draft = SendDraft()
        var queued = -1
        rule.showFax { SendScreen(draft, {}, { queued = it }, {}) }
        rule.onNodeWithText("Betreff").performTextInput("Angebot")
        rule.onNodeWithText("Nachricht").performTextInput("Anbei unser Angebot.")
        rule.onNodeWithText("Faxnummer").performTextInput("030 2222")
        rule.onNodeWithText("Senden").performScrollTo().performClick()
        // Waits for either outcome, so a notice fails the assertion below instead of timing the
        // test out.
        rule.waitUntil(20_000) { queued >= 0 || draft.notice != null }

        assertNull(draft.notice)
        // Exactly one job: the failed book write must not lead to a second queue.
        assertEquals(1, Outbox(rule.activity).all().size)
        assertTrue(!draft.hasContent)
    }
}
