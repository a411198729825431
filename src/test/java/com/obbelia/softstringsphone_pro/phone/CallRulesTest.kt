/*
 * Checks the call rules that need no network: which number is dialled when the caller's number is
 * withheld, which end reason follows from a SIP status or a box cause plus who ended the call, and
 * how the caller's number and name are read from an INVITE. The last test also covers emergency
 * numbers before setup and their short form.
 */
package com.obbelia.softstringsphone_pro.phone

import android.app.Application
import android.telecom.TelecomManager
import androidx.test.core.app.ApplicationProvider
import com.obbelia.frittenfax.phone.SipCall
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallRulesTest {
    @Test
    fun withheldNumbersGetTheHideCodeButNeverEmergencyNumbers() {
        // The hide code is added only when hiding is on and a code is given: 112 keeps its own
        // form, the SIP default adds nothing, and **9 is left as it is.
        assertEquals("*31#0301234", PhoneManager.dialled("0301234", true, DEFAULT_HIDE_CODE_CAPI))
        assertEquals("112", PhoneManager.dialled("112", true, DEFAULT_HIDE_CODE_CAPI))
        assertEquals("0301234", PhoneManager.dialled("0301234", true, DEFAULT_HIDE_CODE_SIP))
        assertEquals("0301234", PhoneManager.dialled("0301234", false, "*31#"))
        assertEquals("**9", PhoneManager.dialled("**9", true, "*31#"))
    }

    @Test
    fun endReasonsFollowTheSipStatusAndWhoEndedTheCall() {
        // Defaults let each case name only the flags that matter.
        fun sip(code: Int, problem: String = "", remote: Boolean = false, active: Boolean = false, hungUp: Boolean = false, incoming: Boolean = false) =
            EndReasons.sip(code, problem, remote, active, hungUp, incoming)
        // Compared as whole lists, so one failure shows every mismatch; 487 gives HANGUP after
        // hanging up here but MISSED for a remote end of an incoming call, and 486 gives DECLINED
        // when an incoming call was hung up here.
        assertEquals(
            listOf(EndReason.BUSY, EndReason.BAD_NUMBER, EndReason.AUTH, EndReason.NO_ANSWER, EndReason.UNREACHABLE,
                EndReason.NO_ENCRYPTION, EndReason.NO_CODEC, EndReason.REMOTE_HANGUP, EndReason.HANGUP,
                EndReason.MISSED, EndReason.DECLINED),
            listOf(sip(486), sip(404), sip(403), sip(480), sip(503), sip(488, SipCall.NO_SRTP), sip(488, SipCall.NO_CODEC),
                sip(200, remote = true, active = true), sip(487, hungUp = true), sip(487, remote = true, incoming = true),
                sip(486, hungUp = true, incoming = true)),
        )
    }

    @Test
    fun endReasonsFollowTheBoxCause() {
        // The same cause 0x3490 maps to MISSED when the last flag is set and to REMOTE_HANGUP when
        // the first one is.
        assertEquals(
            listOf(EndReason.BUSY, EndReason.NO_LINE, EndReason.BAD_NUMBER, EndReason.ELSEWHERE, EndReason.MISSED,
                EndReason.REMOTE_HANGUP, EndReason.ERROR),
            listOf(EndReasons.capi(0x3491, false, false, false), EndReasons.capi(0x34A2, false, false, false),
                EndReasons.capi(0x3481, false, false, false), EndReasons.capi(0x349A, false, false, true),
                EndReasons.capi(0x3490, false, false, true), EndReasons.capi(0x3490, true, false, false),
                EndReasons.capi(0x3301, false, false, false)),
        )
    }

    @Test
    fun callerNameAndNumberComeFromTheInvite() {
        // The From display name holds escaped quotes, and the asserted identity carries a
        // different number from From.
        val invite = SipMessage.parse(("INVITE sip:620@box SIP/2.0\r\nFrom: \"Erika \\\"E.\\\" M\" <sip:0309999@box>;tag=1\r\n" +
            "To: <sip:620@box>\r\nP-Asserted-Identity: <sip:+49309999@box>\r\n\r\n").toByteArray())
        // The asserted number wins over From, and the name comes back unescaped.
        assertEquals("+49309999" to "Erika \"E.\" M", SipCaller.of(invite))
    }

    @Test
    fun emergencyNumbersGoToTheSystemDiallerBeforeSetupAndOnlyALeadingExitCodeIsDropped() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SettingsStore(app).save(Settings(setupDone = false))
        shadowOf(app.getSystemService(TelecomManager::class.java)).setSystemDialerPackage("com.android.dialer")
        assertEquals(R.string.phone_emergency_handed_over, PhoneManager.call(app, "112"))
        // "0049" inside a national number is not the exit code.
        assertEquals("306004912", Emergency.shortForm("030 6004912", "49", "0"))
    }
}
