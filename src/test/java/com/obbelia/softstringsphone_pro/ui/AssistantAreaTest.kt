/*
 * Robolectric Compose tests of MainActivity's assistant area, each run against a RouterStub that a
 * new test instance starts and that stop() closes after ending any call. started() sets the app up
 * against the router and opens the assistant tab, ask() types into the area's text field and
 * submits with the IME action, and waitFor polls up to ten seconds for text anywhere in the tree.
 * The tests call back a missed call, run a help answer's action, queue a test fax, and send spoken
 * words to the local model.
 */
package com.obbelia.softstringsphone_pro.ui

import android.Manifest
import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.ai.LocalAiModel
import com.obbelia.softstringsphone_pro.assist.VoiceSettings
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.HistoryEntry
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.microphone.Microphone
import stubs.router.RouterStub

@RunWith(RobolectricTestRunner::class)
class AssistantAreaTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * JUnit creates a new instance for each test, so each test gets its own router, started at
     * construction and closed in stop().
     */
    private val box = RouterStub().start()
    private val app get() = rule.activity

    @After fun stop() {
        rule.endCall()
        box.close()
    }

    /** The app set up against the router stand-in, in its assistant area. */
    private fun started() {
        rule.startedAgainst(box)
        rule.onNodeWithText("Assistent").performClick()
    }

    /**
     * Substring matching lets a longer line that contains the text count; fetchSemanticsNodes
     * returns an empty list instead of failing while nothing matches yet.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun ask(text: String) {
        // Both steps look the field up again by its set-text action; onNode fails if more than one
        // field matches, so the area must show exactly one.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNode(hasSetTextAction()).performImeAction()
    }

    @Test
    fun theMissedCallIsSuggestedAndCalledBackAfterAsking() {
        // An incoming entry from one minute ago, which the test then expects the assistant to show
        // as a missed call.
        CallHistory(app).add(HistoryEntry("0302345678", "Erika", System.currentTimeMillis() - 60_000, 0, "BOX", incoming = true))
        started()
        waitFor("Verpasster Anruf")
        ask("Verpassten Anruf zurückrufen")
        // Only an "Anrufen" node inside a dialog matches, so a node with the same label elsewhere
        // on the screen is never clicked.
        val dialed = hasText("Anrufen") and hasAnyAncestor(isDialog())
        rule.waitUntil(10_000) { rule.onAllNodes(dialed).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(dialed).performClick()
        // The dialed number must equal the history entry's, and the entry's name is checked on the
        // call state as well.
        rule.waitUntil(10_000) { PhoneManager.state.value.number == "0302345678" }
        assertEquals("Erika", PhoneManager.state.value.name)
    }

    @Test
    fun aHelpAnswerRunsItsAction() {
        started()
        ask("Wie drehe ich Seiten?")
        waitFor("Seiten drehen")
        // Several "Starten" nodes may exist; the first is scrolled into view before it is clicked.
        rule.onAllNodesWithText("Starten")[0].performScrollTo().performClick()
        waitFor("Zusammenfügen, ordnen, teilen")
    }

    @Test
    fun theTestFaxIsQueuedAndItsResultShown() {
        // The fax settings are saved before the area starts; runBlocking waits for the save to
        // finish before started() runs.
        runBlocking { FaxSettings(app).save(FaxSettings(app).load().copy(callingNumber = "030 111111", testNumber = "030 222222")) }
        started()
        rule.onNodeWithText("Testfax").performScrollTo().performClick()
        rule.onNodeWithText("Testfax senden").performClick()
        waitFor("Das Testfax an die zweite Rufnummer ist eingereiht.")
        // Exactly one fax must be in the outbox after the test fax is sent.
        assertEquals(1, Outbox(app).all().size)
    }

    @Test
    fun theMicrophonesWordsAreAskedAndTheModelAnswersWhatNoGuideCovers() {
        // Writes a small file at the path named by LocalAiModel.FILE, creating the ai folder
        // first, and records its length under LocalAi.KEY_SIZE; commit() writes the preference
        // synchronously.
        val model = File(app.filesDir, "ai/${LocalAiModel.FILE}").apply { parentFile!!.mkdirs(); writeText("model") }
        app.getSharedPreferences(LocalAi.PREFS, Context.MODE_PRIVATE).edit().putLong(LocalAi.KEY_SIZE, model.length()).commit()
        // The microphone, the recording permission and online consent are all set up before
        // started(), so the area opens with all three in place.
        Microphone.install(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        VoiceSettings.of(app).giveOnlineConsent()
        started()
        rule.onNodeWithContentDescription("Sprechen").performClick()
        // While the microphone listens the model waits: its answer shows as thinking, with a stop button.
        ask("Wie alt ist der Mond?")
        rule.onNodeWithText("Denkt nach", substring = true).assertExists()
        // Cancelling the pending answer must remove the thinking line.
        rule.onNodeWithText("Abbrechen").performClick()
        rule.onNodeWithText("Denkt nach", substring = true).assertDoesNotExist()
        // The spoken words fill the text field without being sent; the IME action two steps later
        // submits them.
        rule.runOnIdle { Microphone.say("Wie weit ist der Mond") }
        rule.onNode(hasSetTextAction() and hasText("Wie weit ist der Mond")).assertExists()
        rule.onNode(hasSetTextAction()).performImeAction()
        // The answer is expected to begin with "Zu" and the question in quotes.
        waitFor("Zu \"Wie weit ist der Mond\"")
    }
}
