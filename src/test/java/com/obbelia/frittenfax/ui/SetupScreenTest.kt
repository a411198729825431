/*
 * Tests the first-run setup screen along two paths: signing in to a RouterStub that stands in for
 * the box, and setting up a SIP-only line against a SipPeer. The screen's callback hands back
 * credentials and a flag, which both tests capture in connected and compare at the end. While
 * connected is null, the screen has not called back.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.obbelia.frittenfax.data.BoxPinStore
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fax.FaxTransport
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.softstringsphone_pro.MainActivity
import javax.net.ssl.SSLContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.router.RouterStub
import stubs.sip.SipPeer

@RunWith(RobolectricTestRunner::class)
class SetupScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Set by the SetupScreen callback, and null until a setup completes.
     */
    private var connected: Pair<FritzCredentials, Boolean>? = null

    /**
     * Scrolls to the field and clears it before typing, so any prefilled text is replaced and not
     * appended to.
     */
    private fun type(label: String, text: String) {
        rule.onNodeWithText(label).performScrollTo().performTextClearance()
        rule.onNodeWithText(label).performTextInput(text)
    }

    @Test
    fun signInChecksTheLoginAtTheBoxAndKeepsItsCertificate() = RouterStub().start().use { box ->
        rule.showFax { SetupScreen { credentials, remember -> connected = credentials to remember } }
        type("FRITZ!Box-Adresse", box.host)
        type("Benutzername", "admin")
        // A wrong password first; the screen must show the box's rejection and stay open for a
        // second try.
        type("Passwort", "falsch")
        rule.onNodeWithText("Verbinden").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithTextCount("Fehler: Die FRITZ!Box hat Benutzername oder Passwort abgelehnt.") == 1 }
        type("Passwort", "geheim")
        rule.onNodeWithText("Verbinden").performClick()
        rule.waitUntil(10_000) { connected != null }
        // The callback gets the typed login and true as its second value.
        assertEquals(FritzCredentials(box.host, "admin", "geheim") to true, connected)
        // After sign-in, BoxPinStore holds an entry for the stub's host.
        assertNotNull(BoxPinStore(rule.activity).load(box.host))
    }

    @Test
    fun theSipOnlySetupRegistersBeforeItSavesTheLine() = SipPeer("4711", "sipgeheim").use { peer ->
        SSLContext.setDefault(peer.clientContext)
        rule.showFax { SetupScreen { credentials, remember -> connected = credentials to remember } }
        // Switches to the setup path that works without a box.
        rule.onNodeWithText("Ohne FRITZ!Box", substring = true).performScrollTo().performClick()
        rule.onNodeWithText("sipgate").performScrollTo().performClick()
        type("SIP-Server", "${peer.host}:${peer.tlsPort}")
        type("SIP-Benutzer", "4711")
        type("SIP-Passwort", "sipgeheim")
        rule.onNodeWithText("SIP-Konto prüfen und verbinden").performScrollTo().performClick()
        rule.waitUntil(15_000) { connected != null }
        // A SIP-only setup reports AccountMode's fixed SIP-only credentials instead of a box
        // login.
        assertEquals(AccountMode.sipOnlyCredentials() to true, connected)
        val settings = SipFaxSettings(rule.activity)
        runBlocking {
            assertEquals("${peer.host}:${peer.tlsPort}", settings.load().server)
            // The saved line carries the stub's address, and SIP becomes the transport.
            assertEquals(FaxTransport.SIP, settings.transport())
        }
    }
}
