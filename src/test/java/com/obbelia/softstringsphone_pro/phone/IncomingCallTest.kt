/*
 * Takes SIP calls from a peer that calls the app, with the incoming call service started by
 * CallTestKit. The first test answers one call on the call screen, lets the peer hang up, declines
 * a second, and then checks the history. The second test takes a call through the ring
 * notification's accept action, which opens MainActivity. Each test destroys the service and
 * dismisses PhoneManager before the peer is closed.
 */
package com.obbelia.softstringsphone_pro.phone

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.phone.CallTestKit.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.sip.SipPeer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE-w411dp-h891dp")
class IncomingCallTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun incomingCallRingsOnTheCallScreenAndIsAcceptedOrDeclined() {
        val app = CallTestKit.device()
        rule.onNodeWithText("Ich habe den Hinweis gelesen und bin einverstanden.").performClick()
        rule.onNodeWithText("Zustimmen").performClick()
        // use closes the peer when the block ends, even if an assertion fails.
        SipPeer("621", "geheim").use { peer ->
            val service = CallTestKit.acceptSipCalls(app, peer, "621")

            // The peer sends a display name, which the call screen must show.
            val first = peer.callApp("0309999", "Erika Musterfrau")
            await("ringing") { PhoneManager.state.value.let { it.incoming && it.phase == CallPhase.RINGING } }
            rule.waitForIdle()
            rule.onNodeWithText("Erika Musterfrau").assertExists()
            rule.onNodeWithText("Annehmen").performClick()
            // Answered means the peer sees the call active and more than 5 loud frames were played
            // here, so audio from the peer reaches the speaker.
            await("answered") { first.state == "active" && CallTestKit.played > 5 }
            first.bye()
            await("ended") { PhoneManager.state.value.reason == EndReason.REMOTE_HANGUP }
            rule.waitForIdle()
            // Closing the screen first lets the second call ring on a fresh screen.
            rule.onNodeWithText("Schließen").performClick()

            val second = peer.callApp("0308888")
            await("ringing again") { PhoneManager.state.value.let { it.number == "0308888" && it.phase == CallPhase.RINGING } }
            rule.waitForIdle()
            rule.onNodeWithText("Ablehnen").performClick()
            // Declining answers the peer with 486; the test waits until the history also holds the
            // second call.
            await("declined") { second.code == 486 && PhoneManager.state.value.reason == EndReason.DECLINED && CallHistory(app).load().size == 2 }

            // Newest first: the declined call, then the answered one.
            val (declined, answered) = CallHistory(app).load()
            assertEquals(listOf("0308888", "0309999"), listOf(declined.number, answered.number))
            assertFalse(declined.connected)
            assertEquals(true, answered.connected && answered.incoming)
            service.destroy()
            PhoneManager.dismiss() // PhoneManager outlives the test: no call screen for the next one
        }
    }

    @Test
    fun theRingNotificationsAcceptOpensTheCallScreenWhichTakesTheCall() {
        val app = CallTestKit.device()
        rule.onNodeWithText("Ich habe den Hinweis gelesen und bin einverstanden.").performClick()
        rule.onNodeWithText("Zustimmen").performClick()
        SipPeer("621", "geheim").use { peer ->
            val service = CallTestKit.acceptSipCalls(app, peer, "621")
            val call = peer.callApp("0309999", "Erika Musterfrau")
            await("ringing") { PhoneManager.state.value.let { it.incoming && it.phase == CallPhase.RINGING } }
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            await("the ring notification") { notifications.allNotifications.any { it.category == Notification.CATEGORY_CALL } }
            val ring = notifications.allNotifications.single { it.category == Notification.CATEGORY_CALL }
            // The accept action must start an activity, not a broadcast or service.
            val accept = shadowOf(ring.actions.single { it.title == "Annehmen" }.actionIntent)
            assertTrue(accept.isActivity)
            // Launching MainActivity with the action's intent takes the call; use closes the
            // scenario afterwards.
            ActivityScenario.launch<MainActivity>(accept.savedIntent).use { await("answered") { call.state == "active" } }
            call.bye()
            await("ended") { PhoneManager.state.value.reason == EndReason.REMOTE_HANGUP }
            service.destroy()
            PhoneManager.dismiss()
        }
    }
}
