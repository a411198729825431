package com.obbelia.softstringsphone_pro.phone

import android.content.Context
import android.telecom.TelecomManager
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.phone.CallTestKit.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.router.RouterStub

@RunWith(RobolectricTestRunner::class)
class BoxCallTest {
    @Test
    fun boxCallsBothWaysWithheldNumbersAndEmergencyNumbers() {
        val app = CallTestKit.device()
        RouterStub().start().use { box ->
            SettingsStore(app).save(Settings(boxHost = box.host, route = PhoneRoute.BOX, controller = 5,
                callingNumber = "5551234", hideNumber = true, setupDone = true))
            assertEquals(null, PhoneManager.call(app, "0301234"))
            await("connected") { PhoneManager.state.value.phase == CallPhase.ACTIVE }
            val far = box.capi.calls.last()
            assertEquals("*31#0301234", far.called)
            assertTrue(far.hidden)
            await("audio both ways") { far.heard > 10 && CallTestKit.played > 10 }
            PhoneManager.dtmf('#')
            await("DTMF") { far.keys.toString() == "#" }
            PhoneManager.hangup()
            await("ended") { PhoneManager.state.value.phase == CallPhase.ENDED }
            // The history is written just after the end is shown.
            await("in the history") { CallHistory(app).load().firstOrNull()?.let { it.connected && it.route == "BOX" } == true }
            // The box lists the call it carried: outgoing, to the number without the code.
            await("in the box's call list") { box.state.calls.firstOrNull()?.let { it.type == 3 && it.called == "0301234" } == true }

            // No dialler takes the emergency number: it goes out on the line, shown, without the code.
            assertEquals(R.string.phone_emergency_on_line, PhoneManager.call(app, "112"))
            await("emergency call") { box.capi.calls.last().called == "112" }
            assertFalse(box.capi.calls.last().hidden)
            PhoneManager.hangup()
            await("ended") { PhoneManager.state.value.phase == CallPhase.ENDED }

            // With a system dialler it is handed over and not dialled here.
            val telecom = app.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            shadowOf(telecom).setSystemDialerPackage("com.android.dialer")
            val before = box.capi.calls.size
            assertEquals(R.string.phone_emergency_handed_over, PhoneManager.call(app, "112"))
            assertEquals("com.android.dialer", shadowOf(app).nextStartedActivity.`package`)
            assertEquals(before, box.capi.calls.size)

            // Incoming: the service listens on the box, the call rings here and is taken.
            SettingsStore(app).save(Settings(boxHost = box.host, route = PhoneRoute.BOX, setupDone = true, acceptCalls = true))
            val service = Robolectric.buildService(IncomingCallService::class.java).create().startCommand(0, 1)
            await("listening") { IncomingCallService.ready.value == ReadyState.READY }
            val incoming = box.capi.ring("0309999")
            await("ringing") { incoming.state == "alerting" && PhoneManager.state.value.number == "0309999" }
            PhoneManager.accept()
            await("talking") { incoming.heard > 5 }
            box.capi.hangUp(incoming)
            await("ended") { PhoneManager.state.value.reason == EndReason.REMOTE_HANGUP }
            assertEquals(1 to "0309999", box.state.calls.first().let { it.type to it.caller })
            service.destroy()
            PhoneManager.dismiss() // PhoneManager outlives the test: no call screen for the next one
        }
    }
}
