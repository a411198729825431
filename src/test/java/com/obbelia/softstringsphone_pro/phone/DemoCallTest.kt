/*
 * Places demo calls through PhoneManager with the box host set to demo, and drives the call screen
 * of MainActivity. A number from the demo book is answered and then muted, switched to speaker,
 * sent a key and hung up; a number that is not in it ends unanswered. Both calls are then checked
 * in the call history.
 */
package com.obbelia.softstringsphone_pro.phone

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.phone.CallTestKit.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE-w411dp-h891dp")
class DemoCallTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun demoCallAnswersFromTheDemoBookAndTheCallScreenControlsIt() {
        val app = CallTestKit.device()
        rule.onNodeWithText("Ich habe den Hinweis gelesen und bin einverstanden.").performClick()
        rule.onNodeWithText("Zustimmen").performClick()
        // With the host demo, calls land in the history under the route DEMO.
        SettingsStore(app).save(Settings(boxHost = "demo", setupDone = true))
        PhoneManager.call(app, "04711234569")
        await("answered") { PhoneManager.state.value.phase == CallPhase.ACTIVE }
        // Lets the screen recompose after the call turns active, before nodes are looked up.
        rule.waitForIdle()
        // The call screen shows the name over the home's call list, which names him too.
        rule.onNode(hasText("Max Mustermann") and hasAnySibling(hasText("04711234569"))).assertExists()
        rule.onNodeWithContentDescription("Stumm").performClick()
        rule.onNodeWithContentDescription("Lautsprecher").performClick()
        rule.onNodeWithContentDescription("Tastenfeld").performClick()
        rule.onNodeWithText("5").performClick()
        rule.onNodeWithText("Auflegen").performClick()
        // Mute and speaker stay set in the state after hanging up.
        assertTrue(PhoneManager.state.value.let { it.muted && it.speaker && it.phase == CallPhase.ENDED })
        rule.onNodeWithText("Schließen").performClick()
        // Closing the screen resets the call id to 0.
        assertEquals(0L, PhoneManager.state.value.id)

        PhoneManager.call(app, "0301234")
        // The ended call shows before it lands in the history: wait for both.
        await("unanswered") { PhoneManager.state.value.reason == EndReason.NO_ANSWER && CallHistory(app).load().size == 2 }
        // The history lists the newest call first: the missed call, then the answered one.
        val (missed, talked) = CallHistory(app).load()
        assertEquals(listOf("DEMO", "false", "true"), listOf(missed.route, "${missed.connected}", "${talked.connected}"))
        PhoneManager.dismiss() // PhoneManager outlives the test: no call screen for the next one
    }
}
