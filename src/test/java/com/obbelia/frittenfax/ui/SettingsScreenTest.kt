package com.obbelia.frittenfax.ui

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.softstringsphone_pro.MainActivity
import javax.net.ssl.SSLContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.sip.SipPeer

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun showSettings() = rule.showFax {
        val scope = rememberCoroutineScope()
        val controller = remember { FaxListController(rule.activity, FritzCredentials("demo", "", ""), scope) }
        SettingsScreen({}, controller, {}, {}, onMailSettings = {})
    }

    @Test
    fun savedSettingsComeBackSanitizedInANewScreen() {
        showSettings()
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Faxkennung") == 1 }
        rule.onNodeWithText("Faxkennung").performTextInput("+49 30 1234567 Praxis am Markt")
        rule.onNodeWithText("Kopfzeile").performTextInput("Praxis\nam Markt")
        rule.onNodeWithText("9600 bit/s").performScrollTo().performClick()
        rule.onNodeWithText("Speichern").performClick()
        rule.waitUntil(5_000) { runBlocking { FaxSettings(rule.activity).load().maxSpeed == 9600 } }
        val stored = runBlocking { FaxSettings(rule.activity).load() }
        assertEquals("+49 30 1234567 Praxi", stored.ident)
        assertEquals("Praxis am Markt", stored.header)
        showSettings()
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("+49 30 1234567 Praxi") == 1 }
    }

    @Test
    fun theSipLineRegistrationCheckAsksTheServer() = SipPeer("4711", "sipgeheim").use { peer ->
        SSLContext.setDefault(peer.clientContext)
        showSettings()
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Über eine eigene SIP-Leitung senden") == 1 }
        rule.onNodeWithText("Über eine eigene SIP-Leitung senden", useUnmergedTree = true).performScrollTo().performClick()
        rule.onNodeWithText("sipgate").performScrollTo().performClick()
        for ((label, text) in listOf("SIP-Server" to "${peer.host}:${peer.tlsPort}", "SIP-Benutzer" to "4711", "SIP-Passwort" to "sipgeheim")) {
            rule.onNodeWithText(label).performScrollTo().performTextClearance()
            rule.onNodeWithText(label).performTextInput(text)
        }
        rule.onNodeWithText("Registrierung prüfen").performScrollTo().performClick()
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("200", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
