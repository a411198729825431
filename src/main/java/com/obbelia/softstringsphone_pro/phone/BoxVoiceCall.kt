/*
 * Drives one ISDN voice call over a CAPI connection on its own daemon thread: [dial], [ring] or
 * [refuse] fixes the PLCI and then runs [loop], which answers every indication for that PLCI and
 * moves the call through its phases. Other threads call [accept], [hangup] and [dtmf]; they share
 * state only through the volatile fields, which is how a hangup pressed before the PLCI is known
 * still reaches the box. Microphone frames go out as DATA_B3 requests from the audio port's thread
 * once the B3 link is active. [finish] runs once per call and is the only place that reports
 * ENDED.
 */
package com.obbelia.softstringsphone_pro.phone

import com.obbelia.frittenfax.capi.CapiClient
import com.obbelia.frittenfax.capi.CapiException
import com.obbelia.frittenfax.capi.CapiMessage
import com.obbelia.softstringsphone_pro.capi.CapiBuilder
import com.obbelia.softstringsphone_pro.capi.CapiCmd
import com.obbelia.softstringsphone_pro.capi.CapiDial
import kotlin.concurrent.thread

/**
 * A call on the BOX route over the box's CAPI: CONNECT (or the answer to CONNECT_IND), the B channel
 * as transparent 64 kbit/s with A-law audio (bit-reversed, as ISDN carries it) in DATA_B3, DTMF as a
 * facility, DISCONNECT.
 */
internal class BoxVoiceCall(
    private val client: CapiClient,
    private val audio: CallAudioPort,
    private val keys: RemoteKeys,
    private val incoming: Boolean,
    /** Closes [client] at the end (an outgoing call's own connection). */
    private val ownsClient: Boolean,
    private val report: (CallPhase, EndReason?) -> Unit,
) : VoiceCall {
    /**
     * Low 16 bits of the call's id; zero until CONNECT_CONF or the CONNECT_IND gives it, and
     * [loop] filters messages by it.
     */
    @Volatile private var plci = 0
    /**
     * The full 32-bit id of the B3 link, used as the address for DATA_B3 and, when set, DTMF.
     */
    @Volatile private var ncci = 0
    @Volatile private var hungUp = false
    @Volatile private var active = false
    @Volatile private var ended = false
    /**
     * The DATA_B3 data handle, counted up per frame; it is only touched inside synchronized(this).
     */
    private var handle = 0

    /** Dials [called] on [controller], showing [calling] unless [hide]. */
    fun dial(controller: Int, called: String, calling: String, hide: Boolean) = thread(name = "capi-call", isDaemon = true) {
        try {
            val no = client.request(CapiCmd.CONNECT, CapiDial.connectRequest(controller, called, calling = calling, hide = hide))
            report(CallPhase.DIALING, null)
            // Waits up to 4 s for the confirmation whose message number matches this request;
            // other messages are left for [loop].
            val conf = client.next(4000) { it.isA(CapiCmd.CONNECT, CapiCmd.CONF) && it.msgNo == no }
            // No answer means the box is unreachable; a non-zero info word at offset 12 means it
            // refused the call.
            if (conf == null || conf.u16(12) != 0) {
                finish(if (conf == null) EndReason.NO_BOX else EndReason.NO_LINE)
                return@thread
            }
            plci = conf.u32(8).toInt() and 0xFFFF
            // A [hangup] that came before the PLCI was known only set the flag, so the DISCONNECT
            // is sent here.
            if (hungUp) disconnect()
            loop()
        } catch (e: CapiException) {
            finish(EndReason.NO_BOX)
        }
    }

    /** Takes over the incoming call of [ind] (CONNECT_IND): the box rings it on our side. */
    fun ring(ind: CapiMessage) = thread(name = "capi-call", isDaemon = true) {
        plci = ind.u32(8).toInt() and 0xFFFF
        connectInd = ind
        try {
            // ALERT_REQ carries just the PLCI; the rest stays zero.
            val p = ByteArray(5); put32(p, 0, plci)
            client.request(CapiCmd.ALERT, p)
            report(CallPhase.RINGING, null)
            loop()
        } catch (e: CapiException) {
            finish(EndReason.NO_BOX)
        }
    }

    /** Refuses the incoming call of [ind] without ringing (busy or blocked). */
    fun refuse(ind: CapiMessage) = thread(name = "capi-refuse", isDaemon = true) {
        plci = ind.u32(8).toInt() and 0xFFFF
        connectInd = ind
        // With [incoming] set and [connectInd] pending, this takes hangup's busy branch; the loop
        // then waits for the box's DISCONNECT_IND, and runCatching drops a broken connection.
        hangup()
        runCatching { loop() }
    }

    private fun loop() {
        while (!ended) {
            // The 500 ms timeout makes the loop check [ended] at least twice a second, so it stops
            // soon after [finish] even when nothing arrives.
            val m = client.next(500) { (it.u32(8).toInt() and 0xFFFF) == plci } ?: continue
            val id = m.u32(8).toInt()
            when {
                m.isA(CapiCmd.INFO, CapiCmd.IND) -> {
                    respond(m, id)
                    // 0x8001: the network's ALERTING, the callee's phone rings.
                    if (m.u16(12) == 0x8001 && !active) report(CallPhase.RINGING, null)
                }
                m.isA(CapiCmd.CONNECT_ACTIVE, CapiCmd.IND) -> {
                    respond(m, id)
                    if (!incoming) {
                        val p = ByteArray(5); put32(p, 0, plci)
                        // Only the caller's side opens the B3 link; the callee waits for
                        // CONNECT_B3_IND.
                        client.request(CapiCmd.CONNECT_B3, p)
                    }
                }
                // A non-zero info word means the B3 link could not be opened, so the whole call is
                // cleared.
                m.isA(CapiCmd.CONNECT_B3, CapiCmd.CONF) -> if (m.u16(12) != 0) disconnect() else ncci = id
                m.isA(CapiCmd.CONNECT_B3, CapiCmd.IND) -> {
                    ncci = id
                    val p = ByteArray(7); put32(p, 0, id)
                    client.respond(m, p)
                }
                m.isA(CapiCmd.CONNECT_B3_ACTIVE, CapiCmd.IND) -> {
                    respond(m, id)
                    ncci = id
                    startAudio()
                }
                m.isA(CapiCmd.DATA_B3, CapiCmd.IND) -> {
                    val len = m.u16(16)
                    val start = m.length
                    // Samples start right after the header; the length check skips a message
                    // shorter than its stated data length.
                    if (start + len <= m.raw.size) audio.play(G711.decode(m.raw, start, len, G711.PT_PCMA, reversed = true))
                    // DATA_B3_RESP echoes the NCCI and the data handle read at offset 18.
                    val p = ByteArray(6); put32(p, 0, id); CapiBuilder.put16(p, 4, m.u16(18))
                    client.respond(m, p)
                }
                m.isA(CapiCmd.FACILITY, CapiCmd.IND) -> {
                    // Selector 1: DTMF digits the other side pressed.
                    if (m.u16(12) == 1 && m.raw.size > 15) {
                        val n = m.u8(14)
                        for (i in 0 until n) keys.pressed.tryEmit(m.u8(15 + i).toChar())
                    }
                    val p = ByteArray(7); put32(p, 0, id); CapiBuilder.put16(p, 4, m.u16(12))
                    client.respond(m, p)
                }
                m.isA(CapiCmd.DISCONNECT_B3, CapiCmd.IND) -> respond(m, id)
                m.isA(CapiCmd.DISCONNECT, CapiCmd.IND) -> {
                    respond(m, id)
                    // Maps the box's reason together with whether the call was active, hung up
                    // here, or incoming; [finish] then ends the loop.
                    finish(EndReasons.capi(m.u16(12), active, hungUp, incoming))
                }
            }
        }
    }

    private fun respond(ind: CapiMessage, id: Int) {
        val p = ByteArray(4); put32(p, 0, id)
        client.respond(ind, p)
    }

    private fun startAudio() {
        // CONNECT_B3_ACTIVE_IND can come more than once; [active] keeps the audio from starting
        // twice.
        if (active) return
        active = true
        val ok = audio.start { frame ->
            val data = G711.encode(frame, law = G711.PT_PCMA, reversed = true)
            val p = ByteArray(14)
            put32(p, 0, ncci)
            CapiBuilder.put16(p, 8, data.size)
            // The handle wraps to 16 bits, so 0xFFFF is followed by 0.
            CapiBuilder.put16(p, 10, synchronized(this) { handle = (handle + 1) and 0xFFFF; handle })
            runCatching { client.request(CapiCmd.DATA_B3, p, data) }
        }
        if (ok) report(CallPhase.ACTIVE, null) else {
            // [hungUp] is set before the DISCONNECT, and [finish] reports NO_MIC before any
            // DISCONNECT_IND arrives, which the ended loop then ignores.
            hungUp = true
            disconnect()
            finish(EndReason.NO_MIC)
        }
    }

    override fun accept() {
        if (!incoming || active || ended) return
        // CONNECT_RESP: accept, B channel transparent (B1 64 kbit/s, B2 and B3 transparent).
        val b = byteArrayOf(10, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0)
        val p = ByteArray(6) + b + byteArrayOf(0, 0, 0, 0)
        put32(p, 0, plci)
        // Leaves when no CONNECT_IND is pending; the indication is cleared so a second call cannot
        // answer it twice.
        runCatching { client.respond(connectInd ?: return, p) }
        connectInd = null
    }

    /** The CONNECT_IND an incoming call answers (set by [ring] and [refuse]). */
    @Volatile private var connectInd: CapiMessage? = null

    override fun hangup() {
        if (ended) return
        hungUp = true
        val ind = connectInd
        // Three cases: an unanswered incoming call gets a busy response; a call with a PLCI gets
        // DISCONNECT; an outgoing call still waiting for CONNECT_CONF only keeps the flag that
        // [dial] checks.
        if (incoming && !active && ind != null) {
            // Refuse: CONNECT_RESP "user busy"; the box answers with DISCONNECT_IND.
            val p = ByteArray(11); put32(p, 0, plci); CapiBuilder.put16(p, 4, 3)
            runCatching { client.respond(ind, p) }
            connectInd = null
        } else if (plci != 0) disconnect()
    }

    private fun disconnect() {
        val p = ByteArray(5); put32(p, 0, plci)
        runCatching { client.request(CapiCmd.DISCONNECT, p) }
    }

    override fun dtmf(key: Char) {
        // Keys that [Tones.dtmfEvent] does not know and calls not yet carrying audio are ignored.
        if (!active || Tones.dtmfEvent(key) < 0) return
        // FACILITY_REQ, selector 1 (DTMF): function 3 sends digits, 100 ms tone and 100 ms gap.
        val p = ByteArray(16)
        // Addressed to the B3 link when one exists, otherwise to the PLCI.
        put32(p, 0, ncci.takeIf { it != 0 } ?: plci)
        CapiBuilder.put16(p, 4, 1)
        p[6] = 9
        CapiBuilder.put16(p, 7, 3); CapiBuilder.put16(p, 9, 100); CapiBuilder.put16(p, 11, 100)
        p[13] = 1
        p[14] = key.uppercaseChar().code.toByte()
        runCatching { client.request(CapiCmd.FACILITY, p) }
    }

    private fun finish(reason: EndReason) {
        // Runs once, whichever thread ends the call first; audio stops and an owned client closes
        // before ENDED is reported.
        if (ended) return
        ended = true
        audio.stop()
        if (ownsClient) client.close()
        report(CallPhase.ENDED, reason)
    }

    private fun put32(b: ByteArray, off: Int, v: Int) = CapiBuilder.put32(b, off, v)
}
