/*
 * Drives the settings screen of MainActivity under Robolectric against a DownloadServer started
 * within each test. One test installs and then deletes a speech pack. The other downloads the
 * on-device AI model, cancels, loads it again and asks it a question. Both point the app at the
 * server before the settings open, then poll for visible text with waitFor, because the downloads
 * complete asynchronously.
 */
package com.obbelia.softstringsphone_pro.assist

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.ai.AiStatus
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.downloads.DownloadServer

/** Voice input setup and the on-device AI, from the settings, against the download server stand-in. */
@RunWith(RobolectricTestRunner::class)
class VoiceSetupTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Accepts the legal notice and saves setupDone before recreating the activity, so the
     * recreated activity reads both and shows the screen with the Einstellungen button.
     */
    private fun openSettings() {
        LegalNotice.accept(rule.activity)
        SettingsStore(rule.activity).save(Settings(setupDone = true))
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Einstellungen").performClick()
    }

    /**
     * Waits up to 20 seconds for any node whose text contains the given text, so status lines with
     * more words also count.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun anOfflineSpeechPackDownloadsInstallsAndIsDeletedInTheDownloadedData() {
        DownloadServer().start().use { server ->
            VoiceSettings.of(rule.activity).packsUrl = server.packsUrl
            openSettings()
            rule.onNodeWithText("Spracheingabe einrichten").performScrollTo().performClick()
            rule.onNodeWithText("Sprachpaket auf dem Gerät (offline)").performClick()
            rule.onNodeWithText("Sprachpaket laden").performClick()
            waitFor("Sprachpaket installiert")
            // single fails if the setup installed no pack or more than one.
            val pack = SpeechPack.installedAll(rule.activity).single()
            assertEquals(listOf("de", "en", "fr", "es"), pack.languages)
            // Once the pack is installed, voice commands report de-DE as available.
            assertTrue(VoiceCommand.isAvailable(rule.activity, "de-DE"))
            rule.onNodeWithText("OK").performClick()

            rule.onNodeWithText("Sprachpaket mehrsprachig").performScrollTo()
            // Two Löschen buttons exist. The first is picked because it sits beside the pack's
            // row, the second because it is inside the confirmation dialog.
            rule.onNode(hasText("Löschen") and hasAnySibling(hasText("Sprachpaket mehrsprachig"))).performClick()
            rule.onNode(hasText("Löschen") and hasAnyAncestor(isDialog())).performClick()
            // Deletion completes asynchronously, so the test polls installedAll for up to 5
            // seconds.
            rule.waitUntil(5_000) { SpeechPack.installedAll(rule.activity).isEmpty() }
        }
    }

    @Test
    fun theAiModelDownloadsOverWifiIsVerifiedLoadedAndAnswers() {
        // The preferences are written with commit, so the model URL, checksum and expected size
        // are stored before the settings screen reads them.
        DownloadServer().start().use { server ->
            rule.activity.getSharedPreferences(LocalAi.PREFS, 0).edit().putString(LocalAi.KEY_URL, server.modelUrl)
                .putString(LocalAi.KEY_SHA256, server.modelSha256).putLong(LocalAi.KEY_SIZE, server.model.length()).commit()
            openSettings()
            rule.onNodeWithText("KI auf dem Gerät").performScrollTo().performClick()
            rule.onNodeWithText("Modell laden", substring = true).performClick()
            // Waits for progress text containing geladen and then cancels; the Modell laden button
            // appearing again shows that the cancel took effect.
            waitFor("geladen")
            rule.onNodeWithText("Abbrechen").performClick()
            waitFor("Modell laden")
            // The second load must complete after the cancelled one and end in Modell bereit.
            rule.onNodeWithText("Modell laden", substring = true).performClick()
            waitFor("Modell bereit.")
            val ai = LocalAi.get(rule.activity)
            assertEquals(AiStatus.Ready, ai.status.value)
            // The grammar forces ja or nein, a space, then letters and spaces only. The expected
            // reply echoes the question without its question mark, which that letter class
            // excludes.
            val reply = runBlocking { ai.ask("Wie sende ich ein Fax?", "root ::= (\"ja\" | \"nein\") \" \" [a-zA-Z ]+") }
            assertEquals("ja Wie sende ich ein Fax", reply)
        }
    }
}
