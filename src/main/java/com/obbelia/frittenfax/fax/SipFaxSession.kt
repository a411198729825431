package com.obbelia.frittenfax.fax

import com.obbelia.frittenfax.phone.G711
import com.obbelia.frittenfax.phone.RtpSession
import com.obbelia.frittenfax.phone.SipCall
import com.obbelia.frittenfax.phone.T38Media
import java.io.File

/**
 * Eine T.30-Sitzung über einen verbundenen SIP-Ruf: die native Fax-Maschine ([NativeFax]) sendet
 * oder empfängt [file] über den Sprachkanal (G.711 per RTP, 20-ms-Pakete im eigenen Takt) oder per
 * T.38, sobald der Ruf darauf umgestellt ist, von der Gegenstelle oder auf unsere Anfrage
 * ([SipCall.t38Remote]).
 * [onPage] erfährt die Seite in Übertragung und die Seitenzahl; ohne ein Paket der Gegenstelle
 * über [timeoutSecs] Sekunden endet die Sitzung als [Result.timedOut].
 */
class SipFaxSession(
    private val call: SipCall,
    private val sending: Boolean,
    private val file: File,
    private val ident: String,
    private val header: String,
    private val ecm: Boolean,
    private val modems: Int,
    private val log: (String) -> Unit,
    private val cancelled: () -> Boolean = { false },
    private val timeoutSecs: Int = 30,
    private val onPage: (page: Int, total: Int) -> Unit = { _, _ -> },
) {
    /** [result] ist der T.30-Fertigcode (0 = fehlerfrei); [usedT38] sagt, ob per T.38 übertragen wurde. */
    class Result(
        val done: Boolean,
        val result: Int,
        val pages: Int,
        val remoteIdent: String,
        val bitRate: Int,
        val usedT38: Boolean,
        val timedOut: Boolean,
    )

    fun run(): Result {
        val rtp = call.rtp ?: return Result(false, 0, 0, "", 0, false, false)
        // Moves the other side to T.38 before the first page, the audio engine gives way to a T.38 one.
        if (call.t38Remote == null) audio(rtp)?.let { return it }
        return t38(rtp)
    }

    /** T.30 over G.711; null when the call moved to T.38 before a page went through. */
    private fun audio(rtp: RtpSession): Result? {
        val law = call.media?.pt ?: G711.PT_PCMA
        val engine = NativeFax.engineCreate(sending, file.path, ident, header, ecm, modems)
        if (engine == 0L) {
            log(NativeFax.lastLog())
            return Result(false, 0, 0, "", 0, false, false)
        }
        try {
            val tx = ShortArray(SAMPLES)
            return drive(engine, false, { next ->
                val packet = rtp.receive((next - System.currentTimeMillis()).toInt().coerceAtLeast(1))
                if (packet != null && packet.pt == law) {
                    NativeFax.engineRxPcm(engine, G711.decode(packet.payload, law = law), 0, packet.payload.size)
                }
                packet != null && packet.pt == law
            }, {
                val n = NativeFax.engineTxPcm(engine, tx)
                rtp.send(law, G711.encode(if (n < SAMPLES) tx.copyOf(n.coerceAtLeast(0)).copyOf(SAMPLES) else tx, law = law), SAMPLES)
            }, { page -> call.t38Remote != null && page == 0 })
        } finally {
            NativeFax.engineClose(engine)
        }
    }

    /** T.30 over T.38: the IFPs go and come as UDPTL packets on the call's port. */
    private fun t38(rtp: RtpSession): Result {
        log("T.38: Gegenstelle ${call.t38Remote}")
        val engine = NativeFax.t38Create(sending, file.path, ident, header, ecm, modems, 0,
            NativeFax.T38_RATE_TRANSFERRED_TCF, T38Media.MAX_DATAGRAM)
        if (engine == 0L) {
            log(NativeFax.lastLog())
            return Result(false, 0, 0, "", 0, true, false)
        }
        var seq = 0
        try {
            return drive(engine, true, { next ->
                val wait = (next - System.currentTimeMillis()).toInt()
                val packet = if (wait > 0) rtp.receiveRaw(wait)?.let(T38Media::ifp) else null
                packet?.let { (n, ifp) -> NativeFax.t38RxIfp(engine, ifp, n) }
                packet != null
            }, {
                NativeFax.t38Tick(engine, SAMPLES)
                while (true) {
                    val ifp = NativeFax.t38TakeTx(engine) ?: break
                    rtp.sendRaw(T38Media.packet(seq, ifp))
                    seq = (seq + 1) and 0xFFFF
                }
            }, { false })!!
        } finally {
            NativeFax.t38Close(engine)
        }
    }

    /**
     * Runs [engine] until T.30 ends: [exchange] takes in what arrives until the next 20-ms step (true
     * when the other side was heard), [step] sends one; null as soon as [leave] says so.
     */
    private fun drive(
        engine: Long, t38: Boolean, exchange: (next: Long) -> Boolean, step: () -> Unit, leave: (page: Int) -> Boolean,
    ): Result? {
        val status = if (t38) NativeFax::t38Status else NativeFax::engineStatus
        val drain = if (t38) NativeFax::t38DrainLog else NativeFax::engineDrainLog
        val terminate = if (t38) NativeFax::t38Terminate else NativeFax::engineTerminate
        var timedOut = false
        var next = System.currentTimeMillis()
        var heard = next
        var page = 0
        while (true) {
            if (cancelled() || call.ended) {
                terminate(engine)
                break
            }
            if (exchange(next)) heard = System.currentTimeMillis()
            val now = System.currentTimeMillis()
            while (now >= next) {
                step()
                next += 20
            }
            val st = status(engine)
            drain(engine).lines().filter { it.isNotBlank() }.forEach(log)
            if (st[4] != page && st[0] == 0) {
                page = st[4]
                if (page > 0) onPage(page, st[5])
            }
            if (st[0] == 1) break
            if (leave(page)) return null
            if (now - heard > timeoutSecs * 1000L) {
                timedOut = true
                terminate(engine)
                break
            }
        }
        val s = status(engine)
        drain(engine).lines().filter { it.isNotBlank() }.forEach(log)
        val remote = if (t38) NativeFax.t38RemoteIdent(engine) else NativeFax.engineRemoteIdent(engine)
        return Result(s[0] == 1, s[1], s[2], remote, s[3], t38, timedOut)
    }

    private companion object {
        const val SAMPLES = 160
    }
}
