/*
 * Runs a full incoming SIP call through MainActivity with live captions. After the legal notice is
 * accepted, it writes an installed speech pack and a model file, then answers a call from a
 * SipPeer. It checks that nothing is captioned before the caller presses 1, that lines come back
 * translated, and that hanging up leaves notes that open from the history. The test reads the
 * shared state of PhoneManager and CaptionsFeature as well as the UI, polling with await because
 * each step is reached asynchronously.
 */
package com.obbelia.softstringsphone_pro.features

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.ai.LocalAiModel
import com.obbelia.softstringsphone_pro.assist.VoiceSettings
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.CaptionEngine
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.data.Features
import com.obbelia.softstringsphone_pro.data.NotesStore
import com.obbelia.softstringsphone_pro.phone.CallTestKit
import com.obbelia.softstringsphone_pro.phone.CallTestKit.await
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.sip.SipPeer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE-w411dp-h891dp")
class CaptionsCallTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /** A speech pack for every language (the sherpa-onnx stand-in needs no model files) and the on-device model. */
    private fun speechAndAi(app: Context) {
        // The pack folder stays empty; installed.json points at it with languages set to *, which
        // the test relies on to match any caption language.
        val pack = File(app.filesDir, "speech/any").apply { mkdirs() }
        File(app.filesDir, "speech/installed.json").writeText(
            """[{"id":"any","version":"1","engine":"sherpa","languages":["*"],"dir":"${pack.path}","model":{}}]""")
        VoiceSettings.of(app).packEnabled = true
        // Only the model file and its size in LocalAi's preferences are written, and the stored
        // size matches the five bytes of "model".
        val model = File(app.filesDir, "ai/${LocalAiModel.FILE}").apply { parentFile!!.mkdirs(); writeText("model") }
        app.getSharedPreferences(LocalAi.PREFS, Context.MODE_PRIVATE).edit().putLong(LocalAi.KEY_SIZE, model.length()).commit()
    }

    @Test
    fun aSipCallWithCaptionsAsksConsentShowsTranslatedLinesAndLeavesNotes() {
        val app = CallTestKit.device()
        rule.onNodeWithText("Ich habe den Hinweis gelesen und bin einverstanden.").performClick()
        rule.onNodeWithText("Zustimmen").performClick()
        speechAndAi(app)
        SipPeer("623", "geheim").use { peer ->
            FeatureStore(app).save(Features(captions = true, captionEngine = CaptionEngine.PACK, captionLanguage = "de", translateTo = "en"))
            // service is kept so it can be destroyed at the end.
            val service = CallTestKit.acceptSipCalls(app, peer, "623")

            val call = peer.callApp("0305555", "Erika Musterfrau")
            // The caller's side speaks this sentence, which the captions transcribe.
            call.voice = SipPeer.voice("Guten Tag, ich rufe wegen der Rechnung an.")
            // PhoneManager showing the caller's number marks the ringing call before Annehmen is
            // clicked.
            await("ringing") { PhoneManager.state.value.number == "0305555" }
            rule.waitForIdle()
            rule.onNodeWithText("Annehmen").performClick()
            // the announcement asks for key 1; nothing is captioned before it
            await("consent asked") { CaptionsFeature.status.value == R.string.captions_consent_asking }
            // The pause gives captioning time to produce lines if it did not wait for consent, so
            // the following empty check proves something.
            Thread.sleep(2500)
            assertTrue(CaptionsFeature.lines.value.isEmpty())
            // Pressing 1 on the caller's side gives consent.
            call.press('1')
            await("a translated caption", 12_000) { CaptionsFeature.lines.value.any { it.translation != null } }
            val line = CaptionsFeature.lines.value.first { it.translation != null }
            // The expected translation is exactly the caption text with an [en] prefix.
            assertEquals("[en] ${line.text}", line.translation)
            rule.waitForIdle()
            rule.onAllNodesWithText(line.text).onFirst().assertExists()
            rule.onNodeWithText("Zustimmung erteilt, Mitschrift läuft").assertExists()

            // After bye, the test waits up to 15 seconds until the newest history entry has notes
            // and NotesStore holds notes under its callId.
            call.bye()
            await("notes kept", 15_000) { CallHistory(app).load().firstOrNull()?.hasNotes == true &&
                NotesStore(app).load(CallHistory(app).load().first().callId)?.notes != null }
            rule.waitForIdle()
            // Closes what the ended call left on screen, so that the history's notes button can be
            // clicked.
            rule.onNodeWithText("Schließen").performClick()
            rule.onAllNodesWithContentDescription("Gesprächsnotizen").onFirst().performClick()
            rule.waitUntil(5000) { rule.onAllNodesWithText("Anliegen").fetchSemanticsNodes().isNotEmpty() }
            // The notes record the consent given with key 1 and keep the translated line.
            rule.onAllNodesWithText("Zustimmung mit Taste 1", substring = true).onFirst().assertExists()
            rule.onAllNodesWithText(line.translation!!).onFirst().assertExists()
            // Destroys the service and dismisses PhoneManager's shared state before the peer
            // closes.
            service.destroy()
            PhoneManager.dismiss()
        }
    }
}
