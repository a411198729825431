/*
 * Bridges a SIP call to the app's call phases and carries its audio once the call connects. Every
 * state change from the SipCall arrives through onChange and is turned into a report, and the
 * first CONNECTED state starts media. startMedia picks Opus or G.711 from the negotiated media and
 * sends each captured 20 ms frame through the RTP session from the audio port's callback. It also
 * runs a daemon thread that receives packets until the call ends, decoding them and turning RFC
 * 4733 events into key presses. The codec it picks is kept, so dtmf can only send events after
 * media has started.
 */
package com.obbelia.softstringsphone_pro.phone

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.obbelia.frittenfax.phone.SipCall
import com.obbelia.softstringsphone_pro.phone.codec.BitrateController
import com.obbelia.softstringsphone_pro.phone.codec.G711Codec
import com.obbelia.softstringsphone_pro.phone.codec.NetKind
import com.obbelia.softstringsphone_pro.phone.codec.OpusCodec
import com.obbelia.softstringsphone_pro.phone.codec.RtpCodec
import com.obbelia.softstringsphone_pro.phone.codec.RtpReceiveStats
import kotlin.concurrent.thread

/**
 * A call on the SIP route: follows the [SipCall]'s states, and once connected carries the audio
 * over RTP with the codec the SDP settled (Opus with adaptive bitrate, or G.711).
 */
internal class SipVoiceCall(
    private val context: Context,
    private val sip: SipCall,
    private val audio: CallAudioPort,
    private val keys: RemoteKeys,
    private val report: (CallPhase, EndReason?) -> Unit,
) : VoiceCall {
    /**
     * Set before sip.hangup so that EndReasons.sip learns the hang-up was local when the ENDED
     * state arrives.
     */
    @Volatile private var hungUp = false
    /**
     * Stays true after the first CONNECTED, so a repeated CONNECTED never starts a second sender
     * or receiver thread; it is also passed on to EndReasons.
     */
    @Volatile private var active = false
    private var codec: RtpCodec? = null

    init {
        sip.onInfo = { type, body -> SipDtmf.fromInfo(type, body)?.let { keys.pressed.tryEmit(it) } }
        sip.onChange = { changed() }
        // Reports the state the call has now, rather than waiting for its next change.
        changed()
    }

    private fun changed() {
        when (sip.state) {
            SipCall.State.CALLING -> report(CallPhase.DIALING, null)
            SipCall.State.RINGING -> report(CallPhase.RINGING, null)
            SipCall.State.CONNECTED -> if (!active) {
                active = true
                // Media fails without negotiated media, without an RTP session, or when the audio
                // port refuses to start; the call is then hung up and ends as NO_MIC.
                if (startMedia()) report(CallPhase.ACTIVE, null) else {
                    hungUp = true
                    sip.hangup()
                    report(CallPhase.ENDED, EndReason.NO_MIC)
                }
            }
            SipCall.State.ENDED -> report(CallPhase.ENDED,
                EndReasons.sip(sip.code, sip.problem, sip.endedByRemote, active, hungUp, sip.incoming))
        }
    }

    private fun startMedia(): Boolean {
        val m = sip.media ?: return false
        val rtp = sip.rtp ?: return false
        val c: RtpCodec = if (m.opus) OpusCodec(m.pt, remoteMax = m.opusMaxBitrate) else G711Codec(m.pt)
        codec = c
        // The RTP timestamp advance per 20 ms frame: 8000 / 50 = 160 for G.711 and 48000 / 50 =
        // 960 for Opus.
        val step = c.clockRate / 50
        if (!audio.start { frame -> rtp.send(c.payloadType, c.encode(frame), step) }) return false
        thread(name = "sip-rtp-in", isDaemon = true) {
            val stats = RtpReceiveStats(c.clockRate)
            // The first bitrate decision comes from the network kind and is applied only when the
            // controller returns one.
            val bitrate = BitrateController().also { ctl -> ctl.onNetwork(netKind(), System.currentTimeMillis())?.let(c::adapt) }
            var lastEvent = -1L
            var nextStats = System.currentTimeMillis() + 2000
            while (!sip.ended) {
                // The 200 ms timeout returns null so that the loop rechecks sip.ended.
                val p = rtp.receive(200) ?: continue
                val now = System.currentTimeMillis()
                if (m.dtmfPt >= 0 && p.pt == m.dtmfPt) {
                    // RFC 4733: a key counts once, at its first end packet.
                    if (p.payload.size >= 4 && (p.payload[1].toInt() and 0x80) != 0 && p.timestamp != lastEvent) {
                        // Byte 0 is the event number and the top bit of byte 1 marks an end
                        // packet; repeated end packets carry the same timestamp.
                        lastEvent = p.timestamp
                        Tones.dtmfKey(p.payload[0].toInt() and 0xFF)?.let { keys.pressed.tryEmit(it) }
                    }
                    continue
                }
                if (p.pt != c.payloadType) continue
                val gap = stats.onPacket(p.seq, p.timestamp, now)
                // A negative gap drops the packet without playing it.
                if (gap < 0) continue
                if (gap > 0) c.conceal(gap.coerceAtMost(5), p.payload, 0, p.payload.size).forEach(audio::play)
                audio.play(c.decode(p.payload, 0, p.payload.size))
                // Only Opus adapts, every 2 s, from that interval's loss and jitter.
                if (c.isOpus && now >= nextStats) {
                    nextStats = now + 2000
                    bitrate.onStats(stats.intervalLoss(), stats.jitterMs, now)?.let(c::adapt)
                }
            }
        }
        return true
    }

    private fun netKind(): NetKind {
        // No ConnectivityManager gives OTHER, and no capabilities for the active network give
        // NONE; WIFI wins when several transports are present.
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return NetKind.OTHER
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NetKind.NONE
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetKind.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetKind.ETHERNET
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetKind.CELLULAR
            else -> NetKind.OTHER
        }
    }

    override fun accept() = sip.answer()

    override fun hangup() {
        hungUp = true
        sip.hangup()
    }

    override fun dtmf(key: Char) {
        val event = Tones.dtmfEvent(key)
        val m = sip.media ?: return
        val rtp = sip.rtp ?: return
        val c = codec ?: return
        // Before media starts the codec is null, so no event is sent. At 8 kHz the event lasts 800
        // units in steps of 160.
        if (event < 0 || m.dtmfPt < 0) return
        // 100 ms tone in 20 ms steps, on the event's own clock (48 kHz beside Opus).
        thread(isDaemon = true) { rtp.sendEvent(m.dtmfPt, event, c.clockRate / 10, c.clockRate / 50, 20) }
    }
}
