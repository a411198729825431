/*
 * Places a call from an unknown number with screening set to UNKNOWN while no one touches the
 * phone. It follows the assistant answering, asking while the user listens muted, and handing over
 * when the phone is unmuted again. After the caller hangs up, it opens the call's notes from the
 * history and checks the verdict text and the greeting that was spoken. The greeting is worked out
 * through CaptionsFeature.language and TranscriptPolicy.promptLocale, not written out, so the
 * check holds for whatever language the saved features select.
 */
package com.obbelia.softstringsphone_pro.features

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.data.Features
import com.obbelia.softstringsphone_pro.data.ScreeningMode
import com.obbelia.softstringsphone_pro.phone.CallPhase
import com.obbelia.softstringsphone_pro.phone.CallTestKit
import com.obbelia.softstringsphone_pro.phone.CallTestKit.await
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.sip.SipPeer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE-w411dp-h891dp")
class ScreeningCallTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun theAssistantAnswersAnUnknownCallerAndTheVerdictOpensInTheNotesFromTheHistory() {
        val app = CallTestKit.device()
        rule.onNodeWithText("Ich habe den Hinweis gelesen und bin einverstanden.").performClick()
        rule.onNodeWithText("Zustimmen").performClick()
        SipPeer("622", "geheim").use { peer ->
            FeatureStore(app).save(Features(screening = ScreeningMode.UNKNOWN))
            val service = CallTestKit.acceptSipCalls(app, peer, "622")

            // callApp gets no caller name here.
            val call = peer.callApp("0307777")
            // nobody touches the phone: the assistant takes the call and greets the caller
            await("answered by the assistant") { call.state == "active" && PhoneManager.state.value.phase == CallPhase.ACTIVE }
            await("the user listens in while the assistant asks") { PhoneManager.state.value.muted }
            // The handover may come up to 15 seconds later and shows as the phone being unmuted.
            await("handed over", 15_000) { !PhoneManager.state.value.muted }
            call.bye()
            // hasNotes on the newest history entry shows that the call was stored with its notes.
            await("notes kept") { CallHistory(app).load().firstOrNull()?.hasNotes == true }
            rule.waitForIdle()
            rule.onNodeWithText("Schließen").performClick()
            rule.onAllNodesWithContentDescription("Gesprächsnotizen").onFirst().performClick()
            // Waits up to 5 seconds for the verdict line, which here reads unklar.
            rule.waitUntil(5000) { rule.onAllNodesWithText("Einschätzung: unklar").fetchSemanticsNodes().isNotEmpty() }
            // The spoken language comes from the saved features and is turned into the locale the
            // prompt texts use.
            val spoken = java.util.Locale.forLanguageTag(CaptionsFeature.language(app, FeatureStore(app).load()))
            rule.onNodeWithText(Prompt.GREETING.text(TranscriptPolicy.promptLocale(spoken))).assertExists()
            service.destroy()
            PhoneManager.dismiss()
        }
    }
}
