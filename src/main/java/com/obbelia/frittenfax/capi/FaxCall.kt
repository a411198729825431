/*
 * Places one outgoing fax call through the box and runs the native fax engine over its B channel.
 * `send` opens a `CapiClient` and sends the CONNECT_REQ built by `connectRequest`. The
 * CONNECT_CONF yields the PLCI, and only messages carrying that PLCI are taken from then on. The
 * local values `engine`, `status`, `capiReason` and `remote` are shared by the loop, the nested
 * `disconnect` and `result`. `result` can therefore be called from any exit point. `cancel` only
 * sets a flag, which the loop reads between waits.
 */
package com.obbelia.frittenfax.capi

import com.obbelia.frittenfax.fax.NativeFax
import com.obbelia.frittenfax.phone.G711
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Ein ausgehender Faxanruf über die Box per CAPI: wählt mit dem Dienst Fax Gruppe 3 und einem
 * transparenten B-Kanal (A-Law, bitgespiegelt, wie ISDN ihn trägt) und lässt die native T.30-Maschine
 * ([NativeFax]) darüber senden. Der Takt kommt von der Box: auf jeden empfangenen Block antwortet
 * der Ruf mit einem gleich langen.
 */
class FaxCall(private val host: String, private val controller: Int) {
    /**
     * `send` reports CONNECTING, DIALING, CONNECTED and SENDING through `onState`; DONE, FAILED
     * and CANCELLED only ever appear in a `Result`.
     */
    enum class State { CONNECTING, DIALING, CONNECTED, SENDING, DONE, FAILED, CANCELLED }

    /**
     * Both methods are called on the thread that runs `send`.
     */
    interface Listener {
        fun onState(state: State, pagesSent: Int)
        fun onLog(line: String)
    }

    /**
     * [pages] bestätigte Seiten; [capiReason] der Trennungsgrund der Box (0 = keiner),
     * [t30Result] das Ergebnis von T.30 (0 = fehlerfrei, 49 = Verbindung abgebrochen).
     */
    class Result(
        val success: Boolean,
        val state: State,
        val pages: Int,
        val remoteIdent: String,
        val bitRate: Int,
        val seconds: Int,
        val capiReason: Int,
        val t30Result: Int,
    )

    /**
     * Volatile because `cancel` comes from another thread while `send` loops. The flag is never
     * reset.
     */
    @Volatile private var cancelled = false

    /** Bricht den laufenden [send] ab; der Ruf wird getrennt. */
    fun cancel() {
        cancelled = true
    }

    fun send(
        tiff: File, number: String, ident: String, header: String, ecm: Boolean, modems: Int,
        callingNumber: String, listener: Listener,
    ): Result {
        val started = System.currentTimeMillis()
        // `engine` is 0 while no engine exists. From `status`, `send` reads [0] as 1 once the
        // engine has finished, [1] as the T.30 result, [2] as pages, [3] as bit rate and [4] as
        // the current page.
        var engine = 0L
        var capiReason = 0
        var status = IntArray(7)
        var remote = ""
        fun result(): Result {
            // With no engine the T.30 result is 0. A finished engine gives its own code. An engine
            // that has not finished counts as a dropped call: if the line drops mid-page, the
            // result is 49.
            val t30 = if (engine == 0L) 0 else if (status[0] == 1) status[1] else T30_CALL_DROPPED
            val ok = engine != 0L && status[0] == 1 && status[1] == 0
            // Success wins over a cancel that came too late to stop the fax.
            val state = when { ok -> State.DONE; cancelled -> State.CANCELLED; else -> State.FAILED }
            return Result(ok, state, status[2], remote, status[3],
                ((System.currentTimeMillis() - started) / 1000).toInt(), capiReason, t30)
        }

        listener.onState(State.CONNECTING, 0)
        val client = CapiClient(host)
        try {
            client.open()
        } catch (e: CapiException) {
            listener.onLog("CAPI: ${e.message}")
            // Open failures carry the client's code, for example 0x10F0 when the host is not
            // local.
            capiReason = e.info
            return result()
        }
        try {
            if (cancelled) return result()
            val no = client.request(CapiCmd.CONNECT, connectRequest(controller, number, callingNumber))
            listener.onState(State.DIALING, 0)
            val conf = client.next(ANSWER_MS) { it.isA(CapiCmd.CONNECT, CapiCmd.CONF) && it.msgNo == no }
            // The info word is at offset 12. A missing confirmation is recorded as 0x1007, the
            // same code the client uses when there is no answer.
            if (conf == null || conf.u16(12) != 0) {
                capiReason = conf?.u16(12) ?: 0x1007
                return result()
            }
            // The PLCI is the low 16 bits of the id. NCCIs keep the PLCI in their low bits, so B3
            // messages also pass the filter below.
            val plci = conf.u32(8).toInt() and 0xFFFF
            var ncci = 0
            var handle = 0
            var hangingUp = false
            var lastPage = -1
            var quietSince = System.currentTimeMillis()
            // Runs only once per call. It restarts `quietSince`, so the ANSWER_MS wait for
            // DISCONNECT_IND counts from the hang-up.
            fun disconnect() {
                if (hangingUp) return
                hangingUp = true
                quietSince = System.currentTimeMillis()
                val p = ByteArray(5); CapiClient.put32(p, 0, plci)
                runCatching { client.request(CapiCmd.DISCONNECT, p) }
            }
            while (true) {
                if (cancelled && !hangingUp) {
                    if (engine != 0L) NativeFax.engineTerminate(engine)
                    disconnect()
                }
                // The 500 ms wait bounds how late a cancel or a timeout is noticed.
                val m = client.next(500) { (it.u32(8).toInt() and 0xFFFF) == plci }
                if (m == null) {
                    // No answer, or a line gone silent: give up the call; a box that does not
                    // confirm the hang-up is left after a few seconds.
                    val quiet = System.currentTimeMillis() - quietSince
                    if (hangingUp && quiet > ANSWER_MS) break
                    // Before the engine exists, ringing may last 90 s. After that, 30 s without a
                    // DATA_B3_IND ends the call. Once hung up, 4 s more without an answer leaves
                    // the loop.
                    if (quiet > (if (engine == 0L) RING_MS else SILENCE_MS)) { disconnect(); quietSince = System.currentTimeMillis() }
                    continue
                }
                val id = m.u32(8).toInt()
                when {
                    m.isA(CapiCmd.INFO, CapiCmd.IND) -> respond(client, m, id)
                    m.isA(CapiCmd.CONNECT_ACTIVE, CapiCmd.IND) -> {
                        respond(client, m, id)
                        val p = ByteArray(5); CapiClient.put32(p, 0, plci)
                        // CONNECT_B3_REQ to the PLCI opens the transparent data connection.
                        client.request(CapiCmd.CONNECT_B3, p)
                    }
                    // A refused B3 connection hangs up. Otherwise the confirmation's id is the
                    // NCCI.
                    m.isA(CapiCmd.CONNECT_B3, CapiCmd.CONF) -> if (m.u16(12) != 0) disconnect() else ncci = id
                    m.isA(CapiCmd.CONNECT_B3_ACTIVE, CapiCmd.IND) -> {
                        respond(client, m, id)
                        ncci = id
                        // The engine is created once per call, and never after a hang-up has
                        // begun.
                        if (engine == 0L && !hangingUp) {
                            engine = NativeFax.engineCreate(true, tiff.path, ident, header, ecm, modems)
                            if (engine == 0L) {
                                listener.onLog(NativeFax.lastLog())
                                disconnect()
                            } else {
                                // Outgoing audio must be bit-reversed like the received A-law.
                                NativeFax.engineSetTxBitReverse(engine, true)
                                listener.onState(State.CONNECTED, 0)
                            }
                        }
                    }
                    m.isA(CapiCmd.DATA_B3, CapiCmd.IND) -> {
                        quietSince = System.currentTimeMillis()
                        val len = m.u16(16)
                        // The payload follows the message at its own declared length. The bounds
                        // check below skips a truncated frame.
                        val start = m.length
                        // DATA_B3_RESP returns the NCCI and the indication's data handle from
                        // offset 18.
                        val p = ByteArray(6); CapiClient.put32(p, 0, id); CapiClient.put16(p, 4, m.u16(18))
                        client.respond(m, p)
                        if (engine != 0L && start + len <= m.raw.size && !hangingUp) {
                            NativeFax.engineRxPcm(engine, G711.decode(m.raw, start, len, G711.PT_PCMA, reversed = true), 0, len)
                            // The reply is at most as long as the received block. For 160 bytes
                            // in, up to 160 bytes go out, and nothing goes out when the engine
                            // returns 0.
                            val out = ByteArray(len)
                            val n = NativeFax.engineTx(engine, out)
                            val d = ByteArray(14)
                            CapiClient.put32(d, 0, ncci)
                            CapiClient.put16(d, 8, n)
                            // Data handles wrap at 16 bits.
                            handle = (handle + 1) and 0xFFFF
                            CapiClient.put16(d, 10, handle)
                            if (n > 0) client.request(CapiCmd.DATA_B3, d, out.copyOf(n))
                            status = NativeFax.engineStatus(engine)
                            NativeFax.engineDrainLog(engine).lines().filter { it.isNotBlank() }.forEach(listener::onLog)
                            // A page is reported only when its number changes while the engine is
                            // still running.
                            if (status[4] != lastPage && status[4] > 0 && status[0] == 0) {
                                lastPage = status[4]
                                listener.onState(State.SENDING, status[4])
                            }
                            // The engine has finished: its peer ident is kept before hanging up.
                            if (status[0] == 1) {
                                remote = NativeFax.engineRemoteIdent(engine)
                                disconnect()
                            }
                        }
                    }
                    m.isA(CapiCmd.DISCONNECT_B3, CapiCmd.IND) -> respond(client, m, id)
                    m.isA(CapiCmd.DISCONNECT, CapiCmd.IND) -> {
                        respond(client, m, id)
                        // 0x3490 and 0x3400 are the normal ends, not a failure of the line.
                        capiReason = m.u16(12).takeIf { it != 0x3490 && it != 0x3400 } ?: 0
                        break
                    }
                }
            }
            if (engine != 0L) {
                // A still-running engine is stopped first, so the status read next is final.
                if (status[0] == 0) NativeFax.engineTerminate(engine)
                status = NativeFax.engineStatus(engine)
                if (remote.isEmpty()) remote = NativeFax.engineRemoteIdent(engine)
                NativeFax.engineDrainLog(engine).lines().filter { it.isNotBlank() }.forEach(listener::onLog)
            }
            return result()
        } catch (e: CapiException) {
            listener.onLog("CAPI: ${e.message}")
            capiReason = e.info
            // A lost connection also stops the engine, so the result reflects where the transfer
            // ended.
            if (engine != 0L) { NativeFax.engineTerminate(engine); status = NativeFax.engineStatus(engine) }
            return result()
        } finally {
            // Runs on every return path, including early returns after CONNECT_CONF.
            if (engine != 0L) NativeFax.engineClose(engine)
            client.close()
        }
    }

    private fun respond(client: CapiClient, ind: CapiMessage, id: Int) {
        // These responses carry only the 32-bit PLCI or NCCI.
        val p = ByteArray(4); CapiClient.put32(p, 0, id)
        client.respond(ind, p)
    }

    /**
     * CONNECT_REQ: Controller, CIP (Fax Gruppe 2/3), gerufene und rufende Nummer, leere
     * Subadressen, B-Protokoll transparent (B1 64 kbit/s, B2 und B3 transparent), dann leere
     * BC, LLC, HLC und Zusatzinfo.
     */
    private fun connectRequest(controller: Int, called: String, calling: String): ByteArray {
        val out = ByteArrayOutputStream()
        val head = ByteArray(6)
        CapiClient.put32(head, 0, controller)
        CapiClient.put16(head, 4, CIP_FAX)
        out.write(head)
        // Each number is a struct: a length byte, the leading type byte(s), then ASCII digits.
        val calledNo = byteArrayOf(0x80.toByte()) + called.toByteArray(Charsets.US_ASCII)
        out.write(calledNo.size); out.write(calledNo)
        val callingNo = byteArrayOf(0x00, 0x80.toByte()) + calling.toByteArray(Charsets.US_ASCII)
        out.write(callingNo.size); out.write(callingNo)
        // Empty called and calling subaddress structs.
        out.write(byteArrayOf(0, 0))
        val b = ByteArray(10)
        // B1, B2 and B3 protocol words. The remaining four zero bytes are empty configuration
        // structs.
        CapiClient.put16(b, 0, 1); CapiClient.put16(b, 2, 1); CapiClient.put16(b, 4, 0)
        out.write(b.size); out.write(b)
        // Empty BC, LLC, HLC and additional info structs.
        out.write(byteArrayOf(0, 0, 0, 0))
        return out.toByteArray()
    }

    private companion object {
        /** CIP-Wert für Telefax Gruppe 2/3. */
        const val CIP_FAX = 17
        const val T30_CALL_DROPPED = 49
        const val ANSWER_MS = 4000
        /** So lange darf es klingeln, bis der Ruf aufgegeben wird. */
        const val RING_MS = 90_000L
        /** So lange darf der B-Kanal stumm bleiben. */
        const val SILENCE_MS = 30_000L
    }
}
