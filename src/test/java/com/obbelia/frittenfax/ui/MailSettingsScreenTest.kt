/*
 * Tests the mail settings form against an SmtpServer stub, and the PRO gate for forwarding. fillIn
 * composes MailSettingsScreen, types the address, server, port, user and password, and starts the
 * connection test. The tests then wait for the result text and read what the stub received or what
 * MailStore saved. The data store is cleared before each test.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.obbelia.frittenfax.mail.MailStore
import com.obbelia.softstringsphone_pro.MainActivity
import javax.net.ssl.SSLContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.smtp.SmtpServer

@RunWith(RobolectricTestRunner::class)
class MailSettingsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before fun freshStore() = rule.clearAppDataStore()

    private fun fillIn(smtp: SmtpServer, port: String, password: String) {
        rule.showFax { MailSettingsScreen({}, null) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("SMTP-Server") == 1 }
        // Fields are filled in this order; each is scrolled into view and emptied before typing,
        // so values from a previous fillIn in the same test are replaced.
        for ((label, text) in listOf("E-Mail-Adresse" to smtp.user, "SMTP-Server" to smtp.host, "Port" to port,
                "Benutzername" to smtp.user, "Passwort" to password)) {
            rule.onNodeWithText(label).performScrollTo().performTextClearance()
            rule.onNodeWithText(label).performTextInput(text)
        }
        rule.onNodeWithText("Verbindung testen").performScrollTo().performClick()
    }

    @Test
    fun theTestMailArrivesAtTheServerOverStartTlsAndImplicitTls() = SmtpServer().start().use { smtp ->
        SSLContext.setDefault(smtp.clientContext())
        // Port 587 is tried first, then 465 on the same server, so the received count rises from 1
        // to 2.
        for ((port, count) in listOf("587" to 1, "465" to 2)) {
            fillIn(smtp, port, smtp.password)
            rule.waitUntil(15_000) { rule.onAllNodesWithTextCount("Testmail verschickt.") == 1 }
            assertEquals(count, smtp.mails.size)
        }
        // The last mail is the 465 test; its headers must name the user as both sender and
        // recipient.
        val eml = smtp.mails.last().readText()
        assertTrue(eml, "Subject: Testmail der Fax-App" in eml && "To: ${smtp.user}" in eml && "From: ${smtp.user}" in eml)
    }

    @Test
    fun aRefusedLoginShowsTheServersAnswer() = SmtpServer().start().use { smtp ->
        SSLContext.setDefault(smtp.clientContext())
        fillIn(smtp, "587", "falsch")
        // The refused login's 535 reply code must appear in the error text, and no mail is stored.
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Test fehlgeschlagen: 535", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(smtp.mails.isEmpty())
    }

    @Test
    fun forwardingStaysClosedWithoutPro() {
        rule.showFax { MailSettingsScreen({}, null) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Empfangene Faxe weiterleiten") == 1 }
        // Only the address is typed; forwarding is switched through the Weiterleiten an entry.
        rule.onNodeWithText("E-Mail-Adresse").performTextInput("fax@example.org")
        rule.onNodeWithText("Weiterleiten an").performScrollTo().performClick()
        rule.waitForIdle()
        // Without PRO the tap is refused with a toast mentioning PRO; waitForIdle lets the toast
        // be shown first.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("PRO"))
        rule.onNodeWithText("Speichern").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Gespeichert.") == 1 }
        val stored = runBlocking { MailStore(rule.activity).load() }
        assertEquals("fax@example.org", stored.from)
        // The address is saved, but enabled stays false.
        assertFalse(stored.enabled)
    }
}
