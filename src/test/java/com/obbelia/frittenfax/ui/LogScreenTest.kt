/*
 * Checks the send log's filter and the retry of a partly sent fax. Each test starts with a cleared
 * data store and a test WorkManager. It then puts jobs straight into the Outbox, composes
 * LogScreen with inert callbacks, and reads the Outbox again after clicking.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.work.testing.WorkManagerTestInitHelper
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.softstringsphone_pro.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The test WorkManager lets the retry enqueue work without a real scheduler behind it.
     */
    @Before fun fresh() {
        rule.clearAppDataStore()
        WorkManagerTestInitHelper.initializeTestWorkManager(rule.activity)
    }

    /**
     * Each job has 5 pages and has used all 3 of its 3 attempts; the id is appended to the number
     * and to the PDF name.
     */
    private fun job(id: String, name: String, state: JobState, at: Long) = FaxJob(id, at, "0301111$id", recipientName = name,
        pages = 5, pdfName = "fax_$id.pdf", state = state, finishedAt = at, attempts = 3, maxAttempts = 3)

    @Test
    fun theFailedFilterShowsAPartlySentJobWhoseRetrySendsOnlyTheMissingPages() {
        val now = System.currentTimeMillis()
        // Job 1 failed after 2 of its 5 pages, with the missing pages starting at page 3.
        Outbox(rule.activity).add(listOf(
            job("1", "Erika Muster", JobState.FAILED, now).copy(sentPages = 2, fehlendeAb = 3),
            job("2", "Max Gesendet", JobState.SENT, now - 1000),
        ))
        rule.showFax { LogScreen(androidx.compose.ui.Modifier, null, {}, false, {}, { _, _, _ -> }, { _, _, _ -> }, {}, { _, _, _ -> }, { false }) }
        rule.waitUntil(10_000) { rule.onAllNodesWithTextCount("Erika Muster") > 0 }
        // Scrolling to the sent job first proves it was listed, so its absence after filtering
        // comes from the filter and not from lazy composition.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Max Gesendet"))
        rule.onNodeWithText("Fehlgeschlagen").performClick()
        rule.onNodeWithText("Max Gesendet").assertDoesNotExist()
        rule.onNodeWithText("Erika Muster").assertExists()

        rule.onNodeWithText("Jetzt erneut versuchen").performClick()
        rule.waitUntil(10_000) { Outbox(rule.activity).get("1")!!.state != JobState.FAILED }
        val again = Outbox(rule.activity).get("1")!!
        assertEquals(JobState.QUEUED, again.state)
        // The retry starts at page 3, the first missing one, with its attempt count reset to 0.
        assertEquals(3, again.abSeite)
        assertEquals(0, again.attempts)
    }
}
