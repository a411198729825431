/*
 * Sets up the device side of Robolectric call tests and gives them a polling wait. device grants
 * the microphone permission, feeds the recorder a generated tone and counts loud frames the audio
 * track plays; acceptSipCalls stores SIP settings for a peer and starts the incoming call service,
 * returning it for the caller to destroy.
 */
package com.obbelia.softstringsphone_pro.phone

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import javax.net.ssl.SSLContext
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import kotlin.math.sin
import stubs.sip.SipPeer

/** The device side of call tests: a microphone that hears a 440 Hz tone, and a count of loud frames played. */
object CallTestKit {
    /**
     * Volatile because the audio listener thread increments it while the test thread reads it in
     * await.
     */
    @Volatile var played = 0

    fun device(): Application {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        var n = 0L
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(a: ShortArray, off: Int, size: Int, blocking: Boolean): Int {
                // A sine of amplitude 8000 at 8000 samples per second; n keeps counting across
                // reads so the tone runs on, and sample 2 is about 8000 × sin(0.691) ≈ 5099.
                for (i in 0 until size) a[off + i] = (8000 * sin(2 * Math.PI * 440 * n++ / 8000)).toInt().toShort()
                return size
            }
        })
        played = 0
        ShadowAudioTrack.addAudioDataListener { _, data, _ ->
            var sum = 0.0
            for (i in 0 until data.size / 2) {
                // Joins two bytes little-endian into a signed 16-bit sample: the low byte is
                // masked to stay unsigned, and toShort keeps the sign of the high byte.
                val s = ((data[2 * i + 1].toInt() shl 8) or (data[2 * i].toInt() and 0xFF)).toShort().toDouble()
                sum += s * s
            }
            // The size check avoids dividing by zero; a mean square above 1,000,000 means an RMS
            // above 1000, which silence never reaches.
            if (data.size >= 2 && sum / (data.size / 2) > 1_000_000) played++
        }
        return app
    }

    fun await(what: String, timeoutMs: Long = 8000, ok: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        // Polls every 20 ms, then checks once more, so a success at the deadline passes and a
        // failure reports what.
        while (!ok() && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(what, ok())
    }

    /** Signs the app in as SIP user [user] at [peer], taking calls, and starts the service that takes them (the test destroys it). */
    fun acceptSipCalls(app: Application, peer: SipPeer, user: String): ServiceController<IncomingCallService> {
        // Makes the peer's TLS context the default, so the secure connection on port 5061 can
        // reach it.
        SSLContext.setDefault(peer.clientContext)
        SettingsStore(app).save(Settings(route = PhoneRoute.SIP, sipServer = "${peer.host}:5061", sipUser = user,
            sipPassword = "geheim", sipSecure = true, setupDone = true, acceptCalls = true))
        val service = Robolectric.buildService(IncomingCallService::class.java).create().startCommand(0, 1)
        await("ready") { IncomingCallService.ready.value == ReadyState.READY && peer.registered }
        return service
    }
}
