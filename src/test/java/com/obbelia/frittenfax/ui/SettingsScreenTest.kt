/*
 * UI tests for the settings screen. Each test builds the screen through showSettings, around a
 * FaxListController tied to the composition's coroutine scope. The tests cover the fax identity
 * fields being saved and trimmed, the SIP registration check against a local SipPeer and a test
 * fax being queued. They also cover the CAPI connection test against a RouterStub, a logout that
 * wipes every kind of stored account data, and the logo crop dialog. Tests that talk to a TLS stub
 * first install the stub's client context as the default SSLContext.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.edit
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.obbelia.frittenfax.Screen
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.FaxCache
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.appDataStore
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.logoutAndReset
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailPrefs
import com.obbelia.frittenfax.mail.MailStore
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.frittenfax.work.FaxReceiveService
import com.obbelia.frittenfax.work.FaxWorkScheduler
import com.obbelia.softstringsphone_pro.MainActivity
import javax.net.ssl.SSLContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.router.RouterStub
import stubs.sip.SipPeer

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Each test starts from an empty app DataStore, so settings saved in one test do not show up
     * in the next.
     */
    @Before fun freshStore() = rule.clearAppDataStore()

    /**
     * Defaults to a demo host with empty user and password; the CAPI test passes a live RouterStub
     * instead.
     */
    private fun showSettings(box: FritzCredentials = FritzCredentials("demo", "", "")) = rule.showFax {
        val scope = rememberCoroutineScope()
        // remember keeps one controller across recompositions, built on the scope remembered with
        // the composition.
        val controller = remember { FaxListController(rule.activity, box, scope) }
        SettingsScreen({}, controller, {}, {}, onMailSettings = {})
    }

    @Test
    fun savedSettingsComeBackSanitizedInANewScreen() {
        showSettings()
        // Waits until the form shows its fax identity field before typing.
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Faxkennung") == 1 }
        rule.onNodeWithText("Faxkennung").performTextInput("+49 30 1234567 Praxis am Markt")
        rule.onNodeWithText("Kopfzeile").performTextInput("Praxis\nam Markt")
        rule.onNodeWithText("9600 bit/s").performScrollTo().performClick()
        rule.onNodeWithText("Speichern").performClick()
        // Polls the stored settings until the speed picked just before saving, 9600, has arrived.
        rule.waitUntil(5_000) { runBlocking { FaxSettings(rule.activity).load().maxSpeed == 9600 } }
        val stored = runBlocking { FaxSettings(rule.activity).load() }
        // The ident keeps only its first 20 characters: "+49 30 1234567 Praxi" is exactly the
        // first 20 of the typed text.
        assertEquals("+49 30 1234567 Praxi", stored.ident)
        // The line break typed into the header comes back as a single space.
        assertEquals("Praxis am Markt", stored.header)
        showSettings()
        // A second, fresh screen must show the trimmed ident, so the value is read back from the
        // store and not from the first screen's state.
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("+49 30 1234567 Praxi") == 1 }
    }

    @Test
    fun theSipLineRegistrationCheckAsksTheServer() = SipPeer("4711", "sipgeheim").use { peer ->
        SSLContext.setDefault(peer.clientContext)
        showSettings()
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Über eine eigene SIP-Leitung senden") == 1 }
        rule.onNodeWithText("Über eine eigene SIP-Leitung senden", useUnmergedTree = true).performScrollTo().performClick()
        rule.onNodeWithText("sipgate").performScrollTo().performClick()
        // Each field is cleared before typing, since choosing the sipgate preset may already have
        // filled it.
        for ((label, text) in listOf("SIP-Server" to "${peer.host}:${peer.tlsPort}", "SIP-Benutzer" to "4711", "SIP-Passwort" to "sipgeheim")) {
            rule.onNodeWithText(label).performScrollTo().performTextClearance()
            rule.onNodeWithText(label).performTextInput(text)
        }
        rule.onNodeWithText("Registrierung prüfen").performScrollTo().performClick()
        // Any visible text containing "200" is taken as the server's answer to the registration.
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("200", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theTestFaxQueuesItsCoverSheetToTheSecondNumber() {
        showSettings()
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Testfax senden") == 1 }
        rule.onNodeWithText("Eigene Faxnummer").performTextInput("030 1234567")
        rule.onNodeWithText("Zweite Rufnummer für das Testfax").performTextInput("030 7654321")
        rule.onNodeWithText("Testfax senden").performScrollTo().performClick()
        rule.waitUntil(10_000) { Outbox(rule.activity).all().isNotEmpty() }
        val job = Outbox(rule.activity).all().single()
        // The job goes to the second number, digits only, with Testfax as its subject and one
        // page.
        assertEquals(listOf("0307654321", "Testfax", "1"), listOf(job.number, job.subject, job.pages.toString()))
        val pdf = Outbox.pdfDir(rule.activity).resolve(job.pdfName).readText(Charsets.ISO_8859_1)
        // Read as ISO-8859-1 so each byte becomes one char; the PDF header and a page count of 1
        // are then found in the raw text.
        assertTrue(pdf.startsWith("%PDF") && "/Count 1 " in pdf)
    }

    @Test
    fun theCapiTestAsksTheBoxAndTakesTheControllerItSuggests() = RouterStub().start().use { box ->
        runBlocking { FaxSettings(rule.activity).save(FaxSettingsData(controller = 3)) }
        showSettings(FritzCredentials(box.host, "admin", "geheim"))
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Verbindung testen") == 1 }
        rule.onNodeWithText("Verbindung testen").performScrollTo().performClick()
        // The box's suggestion appears as a clickable line; clicking it is what takes the
        // controller.
        rule.waitUntil(10_000) { rule.onAllNodesWithTextCount("CAPI-Controller: 5") == 1 }
        rule.onNodeWithText("CAPI-Controller: 5").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Controller 5).", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // Waits for a message mentioning "Controller 5)." before the stored value is read.
        assertEquals(5, runBlocking { FaxSettings(rule.activity).load().controller })
    }

    @Test
    fun logoutAsTheFaxAreaWiresItWipesTheAccount() {
        val app = rule.activity.applicationContext
        // A synchronous executor makes WorkManager calls such as the cancel in the logout run on
        // the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Seeds each kind of data the logout is expected to remove: credentials, mail settings, a
        // recipient, a cached fax, a mail job and a draft file.
        val box = FritzCredentials("fritz.box", "admin", "geheim")
        CredentialStore(app).save(box)
        runBlocking { app.appDataStore.edit { it[MailStore.HOST] = "smtp.example.org"; it[MailPrefs.SENDER_NAME] = "Praxis" } }
        RecipientStore(app).update { it.upsert("030 1234567", "Praxis Müller") }
        val cached = FaxCache.fileFor(app, "fax.pdf").apply { writeText("%PDF") }
        MailOutbox(app).save(MailJob("m1"))
        val draftDir = SendDraft.draftDir(app).apply { mkdirs(); resolve("doc.pdf").writeText("%PDF") }
        // Plain states the test reads after logout to see where the app navigated and whether the
        // account was signed out.
        val screen = mutableStateOf(Screen.SETTINGS)
        val credentials = mutableStateOf<FritzCredentials?>(box)
        rule.showFax {
            val scope = rememberCoroutineScope()
            val controller = remember { FaxListController(app, box, scope) }
            val draft = remember { SendDraft() }
            // FaxSection's onLogout: background work, stored credentials, then the full wipe.
            SettingsScreen({}, controller, {}, {
                scope.launch {
                    FaxWorkScheduler.cancel(app)
                    CredentialStore(app).clear()
                    // The opened fax and the send start get throwaway states, as the test checks
                    // only screen and credentials.
                    logoutAndReset(app, draft, mutableStateOf<FaxFile?>(null), screen, mutableStateOf(SendStart.SCAN), credentials)
                }
            }, onMailSettings = {})
        }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Abmelden") == 1 }
        rule.onNodeWithText("Abmelden").performScrollTo().performClick()
        // The first tap opens a confirmation, so a second "Abmelden" node appears; the tap below
        // goes to that second node.
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Abmelden") == 2 }
        rule.onAllNodesWithText("Abmelden")[1].performClick()
        // credentials turning null marks the end of the reset.
        rule.waitUntil(5_000) { credentials.value == null }
        assertEquals(Screen.HOME, screen.value)
        assertNull(CredentialStore(app).load())
        val prefs = runBlocking { app.appDataStore.data.first() }
        // The elvis yields null only when both mail keys are gone.
        assertNull(prefs[MailStore.HOST] ?: prefs[MailPrefs.SENDER_NAME])
        assertTrue(RecipientStore(app).load().all().isEmpty() && MailOutbox(app).all().isEmpty())
        assertFalse(cached.exists() || draftDir.exists())
        // Drains Robolectric's record of stopped services into their class names; the receive
        // service must be among them.
        val stopped = generateSequence { shadowOf(rule.activity.application).nextStoppedService }.map { it.component?.className }.toList()
        assertTrue(FaxReceiveService::class.java.name in stopped)
    }

    @Test
    fun theLogoCropOfATinyLogoSurvivesADragAndKeepsTheWholeLogo() {
        var cropped: Bitmap? = null
        // A 16 by 16 bitmap, far smaller than the crop area on screen.
        rule.showFax { LogoCropDialog(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), { cropped = it }, {}) }
        // The crop area lies below the hint.
        rule.onNodeWithText("Rahmen", substring = true).performTouchInput {
            // Starts 100 dp below the hint's bottom edge, inside the crop area, and drags 40 dp
            // right and down.
            val start = Offset(centerX, bottom + 100.dp.toPx())
            swipe(start, start + Offset(40.dp.toPx(), 40.dp.toPx()))
        }
        rule.onNodeWithText("Übernehmen").performClick()
        // The full 16 by 16 bitmap comes back, so the drag neither shrank the crop nor moved it
        // off the image.
        assertEquals(16 to 16, cropped?.let { it.width to it.height })
    }
}
