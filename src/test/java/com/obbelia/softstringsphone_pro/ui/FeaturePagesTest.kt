/*
 * Robolectric Compose tests of the feature pages in MainActivity's settings. openPage accepts the
 * legal notice, saves the given settings with setup marked done, recreates the activity so it
 * starts from them, and then opens the page found by its summary line. One test lets the box page
 * find a router at the gateway, set the app up as its IP phone after a confirmation step, and
 * register with the router's SIP registrar. Another reads the router's phonebook. A third checks
 * that the interfaces page sends signed webhooks, broadcasts call events and opens a CRM address
 * during a call. The last checks that support diagnostics are mailed as a ZIP through the
 * FileProvider without the password.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import android.content.Intent
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.integrations.Integrations
import com.obbelia.softstringsphone_pro.phone.CallPhase
import com.obbelia.softstringsphone_pro.phone.CallTestKit
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.phone.IncomingCallService
import com.obbelia.softstringsphone_pro.phone.PhoneRoute
import com.obbelia.softstringsphone_pro.phone.ReadyState
import com.obbelia.softstringsphone_pro.phone.CallTestKit.await
import device.PhoneNetwork
import javax.net.ssl.SSLContext
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.router.RouterStub
import stubs.sip.SipPeer

@RunWith(RobolectricTestRunner::class)
class FeaturePagesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use builds a store on the current activity, which changes whenever the
     * scenario is recreated.
     */
    private val store get() = SettingsStore(rule.activity)

    /** Started with setup done and [s], the settings' feature page open whose summary is [page]. */
    private fun openPage(s: Settings, page: String) {
        LegalNotice.accept(rule.activity)
        store.save(s.copy(setupDone = true))
        // The activity already exists before the settings are saved, so it is recreated to start
        // from them.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Einstellungen").performClick()
        rule.onNodeWithText(page).performScrollTo().performClick()
    }

    /**
     * Finds a text field by its label text; onNode fails if the label matches more than one field.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    /**
     * Polls up to 15 seconds by default for any node containing the text, without failing while
     * none exists yet.
     */
    private fun waitFor(text: String, ms: Long = 15_000) =
        rule.waitUntil(ms) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun boxPageFindsTheBoxAtTheGatewayAndSetsTheAppUpAsItsIpPhoneAfterTheSecondFactor() {
        RouterStub().start().use { box ->
            SipPeer("620", "sipgeheim", box.host).use { registrar ->
                box.voip.registrar = registrar
                // After this the test expects the confirmation prompt to appear before the
                // finished message.
                box.voip.confirmAfterMs = 500
                SSLContext.setDefault(registrar.clientContext)
                // Reports the router's host as the network gateway; the saved boxHost is "demo",
                // so the search must find the router through the gateway.
                PhoneNetwork.gateway(rule.activity, box.host)
                openPage(Settings(boxHost = "demo", boxUser = box.state.user, boxPassword = box.state.password, acceptCalls = true), "IP-Telefon an der Box einrichten, Telefonbuch")

                rule.onNodeWithText("FRITZ!Box suchen").performClick()
                waitFor(box.host)
                rule.onNodeWithText(box.host).performClick()
                // Picking the found host saves it as boxHost in place of "demo".
                assertEquals(box.host, store.load().boxHost)

                waitFor("Büro")
                // Number entries appear as the number, a dot and the name; this one becomes the
                // outgoing number checked below.
                rule.onNodeWithText("0307654321 · Büro").performScrollTo().performClick()
                rule.onNodeWithText("Jetzt einrichten").performScrollTo().performClick()
                waitFor("Bestätigung an der FRITZ!Box")
                waitFor("Fertig: Die App telefoniert")
                val phone = box.voip.clients.single()
                // The router records exactly one new client, whose id is "ssp-pro-" plus this
                // install's id.
                assertEquals(listOf("ssp-pro-" + InstallId.get(rule.activity), "0307654321"), listOf(phone.clientId, phone.outgoing))
                val saved = store.load()
                // The login the router created for the client becomes the app's SIP route, server,
                // user and password.
                assertEquals(listOf(PhoneRoute.SIP, box.host, phone.username, phone.password),
                    listOf(saved.route, saved.sipServer, saved.sipUser, saved.sipPassword))

                // The phone registers with the box's registrar under its new login.
                val service = Robolectric.buildService(IncomingCallService::class.java).create().startCommand(0, 1)
                // Both must hold within 15 seconds: the service reports READY, and the registrar
                // has seen a registration.
                await("registered", 15_000) { IncomingCallService.ready.value == ReadyState.READY && registrar.registered }
                // Destroying the service ends it before the peer and the router are closed by the
                // surrounding use blocks.
                service.destroy()
            }
        }
    }

    @Test
    fun boxPageReadsTheBoxPhonebookForTheSync() {
        RouterStub().start().use { box ->
            box.phonebook.addContact(box.phonebook.books[0], "Erika Musterfrau", "0301111" to "home")
            openPage(Settings(boxHost = box.host, boxUser = box.state.user, boxPassword = box.state.password), "IP-Telefon an der Box einrichten, Telefonbuch")
            rule.onNodeWithText("Abgleichen").performScrollTo().performClick()
            waitFor("Nur im Telefonbuch der Box")
            rule.onNodeWithText("Erika Musterfrau").assertExists()
        }
    }

    @Test
    fun interfacesPageTestsTheWebhookAndCallsReachTheWebhookTheOtherAppsAndTheCrm() {
        // The server thread puts each request here and the test thread takes them, so take() and
        // poll() block until a request arrives.
        val got = LinkedBlockingQueue<Pair<String, String>>() // body and signature header
        // Port 0 lets the system choose a free port, read back later from receiver.address.
        val receiver = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/hook") { ex ->
                got += ex.requestBody.readBytes().decodeToString() to ex.requestHeaders.getFirst("X-Signature").orEmpty()
                val answer = "danke".toByteArray()
                // The length is sent in the headers, so the body written next must be exactly that
                // many bytes.
                ex.sendResponseHeaders(200, answer.size.toLong())
                ex.responseBody.use { it.write(answer) }
            }
            start()
        }
        // Builds the expected header: "sha256=" followed by the lowercase hex HMAC-SHA256 of the
        // body, keyed with the same secret the test types into the page.
        fun signed(body: String) = "sha256=" + Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("s3cret".toByteArray(), "HmacSHA256")) }
            .doFinal(body.toByteArray()).joinToString("") { "%02x".format(it) }
        try {
            val app = CallTestKit.device()
            openPage(Settings(boxHost = "demo"), "Andere Apps und Webhooks über Anrufe informieren")
            rule.onNodeWithText("Andere Apps über Anrufe informieren").performClick()
            rule.onNodeWithText("Verstanden").performClick()
            field("Adresse (URL)").performScrollTo().performTextInput("http://127.0.0.1:${receiver.address.port}/hook")
            field("Geheimnis für die Signatur").performScrollTo().performTextInput("s3cret")
            rule.onNodeWithText("Test senden").performScrollTo().performClick()
            waitFor("Der Empfänger hat geantwortet (HTTP 200) danke")
            // The first request must be the test event, and its header must carry the matching
            // signature.
            val (test, signature) = got.take()
            assertTrue(test, test.startsWith("{\"event\":\"test\""))
            assertEquals(signed(test), signature)
            field("Adresse der Suchseite").performScrollTo().performTextInput("https://crm.example/search?q={number_e164}")
            // The call starts only after both the secret and the CRM address have reached
            // FeatureStore.
            rule.waitUntil(5_000) { FeatureStore(app).load().let { it.webhookSecret == "s3cret" && it.crmUrl.isNotEmpty() } }

            // Worked example: "04711234569" is expected as "+494711234569": the leading 0 is
            // dropped and +49 is put in front.
            PhoneManager.call(app, "04711234569")
            await("answered") { PhoneManager.state.value.phase == CallPhase.ACTIVE }
            rule.onNodeWithText("Im CRM öffnen").performClick()
            val crm = shadowOf(app).nextStartedActivity
            // The {number_e164} placeholder is replaced by the number with its plus sign
            // URL-encoded as %2B.
            assertEquals(Intent.ACTION_VIEW to "https://crm.example/search?q=%2B494711234569", crm.action to crm.dataString)
            PhoneManager.hangup()
            // Each poll waits up to ten seconds; a timeout returns null, which !! turns into a
            // test failure.
            val started = got.poll(10, TimeUnit.SECONDS)!!
            val ended = got.poll(10, TimeUnit.SECONDS)!!
            assertTrue(started.first, "\"event\":\"call.started\"" in started.first && "\"number_e164\":\"+494711234569\"" in started.first)
            assertTrue(ended.first, "\"event\":\"call.ended\"" in ended.first && "\"connected\":true" in ended.first)
            // Each call webhook must be signed over its own body.
            assertEquals(listOf(signed(started.first), signed(ended.first)), listOf(started.second, ended.second))
            // The broadcasts must carry the same two events, in the same order.
            val told = shadowOf(app).broadcastIntents.filter { it.action == Integrations.ACTION_CALL }
            assertEquals(listOf("call.started", "call.ended"), told.map { it.getStringExtra("event") })
            PhoneManager.dismiss() // PhoneManager outlives the test: no call screen for the next one
        } finally {
            // The receiver is stopped even when an assertion fails.
            receiver.stop(0)
        }
    }

    @Test
    fun supportBuildsTheDiagnosticsAndMailsThemAsZipThroughTheFileProvider() {
        val app = CallTestKit.device()
        LegalNotice.accept(rule.activity)
        // A box password is set, so the diagnostics can report that one exists; the last assertion
        // checks that the password text itself is absent.
        store.save(Settings(boxHost = "127.0.0.2", boxUser = "admin", boxPassword = "geheim", setupDone = true))
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Einstellungen").performClick()
        rule.onNodeWithText("Diagnose an den Support").performScrollTo().performClick()
        // The support id begins with "SSP-".
        waitFor("Support-ID: SSP-")
        rule.onNodeWithText("Box-Passwort gesetzt: ja").assertExists()
        rule.onNodeWithText("Per Mail senden").performClick()
        // peek does not remove the activity, so nextStartedActivity below still returns the
        // chooser.
        rule.waitUntil(10_000) { shadowOf(app).peekNextStartedActivity() != null } // once the ZIP is written
        val chooser = shadowOf(app).nextStartedActivity
        // The chooser wraps the SEND intent in EXTRA_INTENT, and the ZIP travels as a content URI
        // under the app's FileProvider authority.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val zip = mail.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "application/zip", "com.obbelia.softstringsphone_pro.fileprovider"),
            listOf(mail.action, mail.type, zip.authority))
        // Only the first ZIP entry is read, as text.
        val text = java.util.zip.ZipInputStream(app.contentResolver.openInputStream(zip)).use { it.nextEntry; it.readBytes().decodeToString() }
        assertTrue(text, listOf("[Einstellungen]", "Einrichtung fertig: ja", "Mikrofon erlaubt: ja", "[Fax]", "Faxe empfangen: nein").all { it in text })
        assertTrue(text, "geheim" !in text)
    }
}
