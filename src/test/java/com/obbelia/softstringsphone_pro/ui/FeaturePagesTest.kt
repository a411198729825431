package com.obbelia.softstringsphone_pro.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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

    private val store get() = SettingsStore(rule.activity)

    /** Started with setup done and [s], the settings' feature page open whose summary is [page]. */
    private fun openPage(s: Settings, page: String) {
        LegalNotice.accept(rule.activity)
        store.save(s.copy(setupDone = true))
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Einstellungen").performClick()
        rule.onNodeWithText(page).performScrollTo().performClick()
    }

    private fun waitFor(text: String, ms: Long = 15_000) =
        rule.waitUntil(ms) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun boxPageFindsTheBoxAtTheGatewayAndSetsTheAppUpAsItsIpPhoneAfterTheSecondFactor() {
        RouterStub().start().use { box ->
            SipPeer("620", "sipgeheim", box.host).use { registrar ->
                box.voip.registrar = registrar
                box.voip.confirmAfterMs = 500
                SSLContext.setDefault(registrar.clientContext)
                PhoneNetwork.gateway(rule.activity, box.host)
                openPage(Settings(boxHost = "demo", boxUser = box.state.user, boxPassword = box.state.password, acceptCalls = true), "IP-Telefon an der Box einrichten, Telefonbuch")

                rule.onNodeWithText("FRITZ!Box suchen").performClick()
                waitFor(box.host)
                rule.onNodeWithText(box.host).performClick()
                assertEquals(box.host, store.load().boxHost)

                waitFor("Büro")
                rule.onNodeWithText("0307654321 · Büro").performScrollTo().performClick()
                rule.onNodeWithText("Jetzt einrichten").performScrollTo().performClick()
                waitFor("Bestätigung an der FRITZ!Box")
                waitFor("Fertig: Die App telefoniert")
                val phone = box.voip.clients.single()
                assertEquals(listOf("ssp-pro-" + InstallId.get(rule.activity), "0307654321"), listOf(phone.clientId, phone.outgoing))
                val saved = store.load()
                assertEquals(listOf(PhoneRoute.SIP, box.host, phone.username, phone.password),
                    listOf(saved.route, saved.sipServer, saved.sipUser, saved.sipPassword))

                // The phone registers with the box's registrar under its new login.
                val service = Robolectric.buildService(IncomingCallService::class.java).create().startCommand(0, 1)
                await("registered", 15_000) { IncomingCallService.ready.value == ReadyState.READY && registrar.registered }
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
}
