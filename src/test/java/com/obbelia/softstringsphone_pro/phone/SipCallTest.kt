/*
 * Drives a full outgoing SIP call over TLS against a SipPeer: saved settings choose the SIP route
 * to the peer, and a registered CallFeature records each lifecycle callback it receives. The test
 * then waits for the call to connect, for audio to flow in both directions, for a DTMF digit and
 * for the BYE after hang-up. Afterwards it checks the dialed number, the end reason, the newest
 * history entry and the order of the callbacks. PhoneManager is process-wide, so the feature is
 * unregistered and the call screen dismissed before the peer is closed.
 */
package com.obbelia.softstringsphone_pro.phone

import com.obbelia.softstringsphone_pro.api.CallFeature
import com.obbelia.softstringsphone_pro.api.CallFeatures
import com.obbelia.softstringsphone_pro.api.CallSession
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.phone.CallTestKit.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.sip.SipPeer
import javax.net.ssl.SSLContext

@RunWith(RobolectricTestRunner::class)
class SipCallTest {
    @Test
    fun sipCallOverTlsCarriesAudioBothWaysAndEndsInTheHistory() {
        val app = CallTestKit.device()
        SipPeer("620", "geheim").use { peer ->
            SSLContext.setDefault(peer.clientContext)
            SettingsStore(app).save(Settings(route = PhoneRoute.SIP, sipServer = "${peer.host}:5061", sipUser = "620",
                sipPassword = "geheim", sipSecure = true, setupDone = true))
            val heard = mutableListOf<String>()
            CallFeatures.register(object : CallFeature {
                override val name = "sip-test"
                override fun onCallStarted(session: CallSession) { heard += "start" }
                override fun onStateChanged(session: CallSession, state: PhoneUiState) { heard += state.phase.name }
                override fun onCallEnded(session: CallSession, state: PhoneUiState) { heard += "end" }
            })
            // The test expects null here when the call is placed; the spaced input is checked
            // later to reach the peer as the digits only, "0301234".
            assertNull(PhoneManager.call(app, "030 1234"))
            await("connected") { PhoneManager.state.value.phase == CallPhase.ACTIVE }
            val far = peer.calls.single()
            // Both counters must pass 10, one for audio the peer received and one for audio the
            // app played, so sound has to flow both ways.
            await("audio both ways") { far.heard > 10 && CallTestKit.played > 10 }
            PhoneManager.dtmf('7')
            await("DTMF") { far.keys.toString() == "7" }
            PhoneManager.hangup()
            await("BYE") { far.byeFromApp && "end" in heard } // the history entry comes before "end"
            assertEquals("0301234", far.number)
            assertEquals(EndReason.HANGUP, PhoneManager.state.value.reason)
            val entry = CallHistory(app).load().first()
            assertEquals(listOf("0301234", "SIP", "true", "false"), listOf(entry.number, entry.route, "${entry.connected}", "${entry.incoming}"))
            // distinct() collapses repeated phase callbacks, so only the order in which each value
            // first appeared is compared.
            assertEquals(listOf("start", "DIALING", "RINGING", "ACTIVE", "ENDED", "end"), heard.distinct())
            CallFeatures.unregister("sip-test")
            PhoneManager.dismiss() // PhoneManager outlives the test: no call screen for the next one
        }
    }
}
