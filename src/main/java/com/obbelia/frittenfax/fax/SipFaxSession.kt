package com.obbelia.frittenfax.fax

import com.obbelia.frittenfax.phone.G711
import com.obbelia.frittenfax.phone.SipCall
import java.io.File

/**
 * Eine T.30-Sitzung über einen verbundenen SIP-Ruf: die native Fax-Maschine ([NativeFax]) sendet
 * oder empfängt [file] über den Sprachkanal (G.711 per RTP, 20-ms-Pakete im eigenen Takt).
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
        val law = call.media?.pt ?: G711.PT_PCMA
        val engine = NativeFax.engineCreate(sending, file.path, ident, header, ecm, modems)
        if (engine == 0L) {
            log(NativeFax.lastLog())
            return Result(false, 0, 0, "", 0, false, false)
        }
        var timedOut = false
        try {
            val tx = ShortArray(SAMPLES)
            var next = System.currentTimeMillis()
            var heard = next
            var page = 0
            while (true) {
                if (cancelled() || call.ended) {
                    NativeFax.engineTerminate(engine)
                    break
                }
                val packet = rtp.receive((next - System.currentTimeMillis()).toInt().coerceAtLeast(1))
                if (packet != null && packet.pt == law) {
                    heard = System.currentTimeMillis()
                    NativeFax.engineRxPcm(engine, G711.decode(packet.payload, law = law), 0, packet.payload.size)
                }
                val now = System.currentTimeMillis()
                while (now >= next) {
                    val n = NativeFax.engineTxPcm(engine, tx)
                    rtp.send(law, G711.encode(if (n < SAMPLES) tx.copyOf(SAMPLES) else tx, law = law), SAMPLES)
                    next += 20
                }
                val status = NativeFax.engineStatus(engine)
                NativeFax.engineDrainLog(engine).lines().filter { it.isNotBlank() }.forEach(log)
                if (status[4] != page && status[0] == 0) {
                    page = status[4]
                    if (page > 0) onPage(page, status[5])
                }
                if (status[0] == 1) break
                if (now - heard > timeoutSecs * 1000L) {
                    timedOut = true
                    NativeFax.engineTerminate(engine)
                    break
                }
            }
            val s = NativeFax.engineStatus(engine)
            NativeFax.engineDrainLog(engine).lines().filter { it.isNotBlank() }.forEach(log)
            return Result(s[0] == 1, s[1], s[2], NativeFax.engineRemoteIdent(engine), s[3], false, timedOut)
        } finally {
            NativeFax.engineClose(engine)
        }
    }

    private companion object {
        const val SAMPLES = 160
    }
}
