/*
 * Drives MainActivity by voice. say taps the floating microphone, then hands text to the
 * Microphone stub as if it had been heard. The test waits for text that marks each area. The stub,
 * audio permission, online consent, legal notice and finished setup all have to be in place before
 * recreate rebuilds the activity with them.
 */
package com.obbelia.softstringsphone_pro.ui

import android.Manifest
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.assist.VoiceSettings
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.microphone.Microphone

/** The voice agent over the app: the floating mic, spoken commands through the phone's recogniser, questions. */
@RunWith(RobolectricTestRunner::class)
class VoiceAgentTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun say(text: String) {
        rule.onNodeWithContentDescription("Sprachassistent").performClick()
        // runOnIdle lets the tap be processed first, so the agent is already listening when the
        // text is heard.
        rule.runOnIdle { Microphone.say(text) }
    }

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun spokenCommandsSwitchAreasAndAskBeforeACall() {
        val app = RuntimeEnvironment.getApplication()
        Microphone.install(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        VoiceSettings.of(app).giveOnlineConsent()
        LegalNotice.accept(rule.activity)
        SettingsStore(rule.activity).save(Settings(setupDone = true))
        rule.activityRule.scenario.recreate()

        say("öffne PDF")
        waitFor("Seiten ordnen")
        say("Einstellungen")
        waitFor("Spracheingabe einrichten")
        say("zurück")
        waitFor("Seiten ordnen")
        // The question shows until the agent listens for the answer, 450 ms later.
        rule.mainClock.autoAdvance = false
        say("ruf 030 1234567 an")
        rule.mainClock.advanceTimeBy(100)
        rule.onNodeWithText("anrufen?", substring = true).assertExists()
        // 100 + 500 = 600 ms, past the 450 ms wait, so the agent is listening and takes "nein" as
        // the answer.
        rule.mainClock.advanceTimeBy(500)
        rule.runOnIdle { Microphone.say("nein") }
        rule.mainClock.advanceTimeBy(100)
        rule.onNodeWithText("Abgebrochen.").assertExists()
    }
}
