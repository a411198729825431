/*
 * Stands in for the FRITZ!Box's CAPI-over-TCP service (port 5031): application registration,
 * LISTEN, outgoing calls (CONNECT_REQ to DISCONNECT) answered or refused by a far end that sends a
 * tone on the B channel (A-law, bit-reversed) and listens to the app's audio and DTMF facility, and
 * incoming calls rung to a listening application. Each call it carried goes into the box's call list
 * ([RouterState.calls]). Messages travel with a two-byte big-endian length in front; CAPI itself is
 * little-endian.
 */
package stubs.router

import com.obbelia.frittenfax.fax.NativeFax
import com.obbelia.frittenfax.phone.G711
import java.io.Closeable
import java.io.DataInputStream
import java.io.File
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.math.sin

class CapiService(host: String, private val state: RouterState, val port: Int = 5031) : Closeable {
    private val server = ServerSocket(port, 10, InetAddress.getByName(host))
    private val apps = CopyOnWriteArrayList<App>()
    private val ids = AtomicInteger(0)
    private val msgNos = AtomicInteger(0)

    /** The far end's answer to a call to a number: 0 answers, else the DISCONNECT_IND reason. */
    @Volatile var answer: (String) -> Int = { 0 }
    @Volatile var ringMs = 200L
    val calls = CopyOnWriteArrayList<Call>()

    /** Where the fax machine puts what it receives, and the faxes it received (TIFF, pages). */
    @Volatile var faxDir: File = Files.createTempDirectory("capi-fax").toFile()
    val faxes = CopyOnWriteArrayList<Pair<File, Int>>()
    /** Milliseconds per 20 ms block on a fax call's B channel (real time; lower runs faster). */
    @Volatile var faxClockMs = 20L

    /** One call: [called] as dialled, [hidden] when the calling number's presentation is restricted. */
    inner class Call(val app: App, val plci: Int, val called: String, val hidden: Boolean, val incoming: Boolean,
                     val caller: String) {
        @Volatile var state = "setup"
        var fax = false
        @Volatile var engine = 0L
        @Volatile var connectedAt = 0L
        @Volatile var heard = 0
        @Volatile var reject = -1
        val keys = StringBuffer()
        val ncci get() = plci or 0x10000
    }

    inner class App(private val out: OutputStream) {
        @Volatile var applId = 0
        @Volatile var cipMask = 0L

        fun send(cmd: Int, sub: Int, params: ByteArray, data: ByteArray = ByteArray(0), no: Int = msgNos.incrementAndGet() and 0x7FFF) {
            val msg = ByteArray(8 + params.size)
            put(msg, 0, msg.size, 2); put(msg, 2, applId, 2); msg[4] = cmd.toByte(); msg[5] = sub.toByte(); put(msg, 6, no, 2)
            params.copyInto(msg, 8)
            val total = 2 + msg.size + data.size
            runCatching {
                synchronized(out) { out.write(byteArrayOf((total shr 8).toByte(), total.toByte()) + msg + data); out.flush() }
            }
        }
    }

    init {
        thread(isDaemon = true, name = "capi-service") {
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) {
                    val app = App(s.getOutputStream())
                    apps.add(app)
                    val input = DataInputStream(s.getInputStream())
                    try {
                        while (true) {
                            val b = ByteArray(input.readUnsignedShort() - 2)
                            input.readFully(b)
                            handle(app, b)
                        }
                    } catch (e: Exception) {
                        // The app went away.
                    }
                    apps.remove(app)
                    s.close()
                }
            }
        }
    }

    private fun handle(app: App, m: ByteArray) {
        val cmd = m[4].toInt() and 0xFF
        val sub = m[5].toInt() and 0xFF
        val no = u(m, 6, 2).toInt()
        val id = if (m.size >= 12) u(m, 8, 4).toInt() else 0
        val call = calls.firstOrNull { it.app === app && it.plci == (id and 0xFFFF) }
        when {
            cmd == 0xF2 -> { app.applId = ids.incrementAndGet(); app.send(0xF3, 0xFF, ByteArray(2), no = no) }
            cmd == 0xF4 -> app.applId = 0
            sub == REQ && cmd == LISTEN -> {
                app.cipMask = u(m, 16, 4)
                app.send(LISTEN, CONF, le(id, 4) + le(if (id in setOf(1, 5)) 0 else 0x2002, 2), no = no)
            }
            sub == REQ && cmd == CONNECT -> {
                val called = String(m, 16, (m[14].toInt() and 0xFF) - 1, Charsets.ISO_8859_1)
                val calling = 15 + (m[14].toInt() and 0xFF)
                val c = Call(app, (id and 0x7F) or (ids.incrementAndGet() shl 8 and 0xFF00), called,
                    (m[calling + 2].toInt() and 0x60) == 0x20, false,
                    String(m, calling + 3, ((m[calling].toInt() and 0xFF) - 2).coerceAtLeast(0), Charsets.ISO_8859_1))
                c.fax = u(m, 12, 2) in setOf(4L, 17L)
                calls.add(c)
                app.send(CONNECT, CONF, le(c.plci, 4) + le(0, 2), no = no)
                thread(isDaemon = true) {
                    app.send(INFO, IND, le(c.plci, 4) + le(0x8001, 2) + byteArrayOf(0))
                    Thread.sleep(ringMs)
                    val r = answer(called)
                    if (r == 0) app.send(CONNECT_ACTIVE, IND, le(c.plci, 4) + byteArrayOf(0, 0, 0))
                    else { c.state = "ended"; listed(c); app.send(DISCONNECT, IND, le(c.plci, 4) + le(r, 2)) }
                }
            }
            call == null -> {}
            sub == REQ && cmd == CONNECT_B3 -> {
                app.send(CONNECT_B3, CONF, le(call.ncci, 4) + le(0, 2), no = no)
                app.send(CONNECT_B3_ACTIVE, IND, le(call.ncci, 4) + byteArrayOf(0))
                if (call.fax) faxMachine(call) else media(call)
            }
            sub == RESP && cmd == CONNECT -> {
                call.reject = u(m, 12, 2).toInt()
                if (call.reject == 0) {
                    app.send(CONNECT_ACTIVE, IND, le(call.plci, 4) + byteArrayOf(0, 0, 0))
                    app.send(CONNECT_B3, IND, le(call.ncci, 4) + byteArrayOf(0))
                } else {
                    call.state = "ended"
                    listed(call)
                    app.send(DISCONNECT, IND, le(call.plci, 4) + le(0x3490, 2))
                }
            }
            sub == RESP && cmd == CONNECT_B3 -> { app.send(CONNECT_B3_ACTIVE, IND, le(call.ncci, 4) + byteArrayOf(0)); media(call) }
            sub == REQ && cmd == ALERT -> { call.state = "alerting"; app.send(ALERT, CONF, le(call.plci, 4) + le(0, 2), no = no) }
            sub == REQ && cmd == DATA_B3 -> {
                val len = u(m, 16, 2).toInt()
                val start = u(m, 0, 2).toInt()
                val pcm = G711.decode(m, start, len, G711.PT_PCMA, reversed = true)
                if (call.fax) synchronized(call) { if (call.engine != 0L) NativeFax.engineRxPcm(call.engine, pcm, 0, len) }
                else if (pcm.map { it.toDouble() * it }.average() > 1_000_000) call.heard++
                app.send(DATA_B3, CONF, le(id, 4) + le(u(m, 18, 2).toInt(), 2) + le(0, 2), no = no)
            }
            sub == REQ && cmd == FACILITY -> {
                // Selector 1 (DTMF), function 3: the digits struct follows function, tone and gap.
                if (u(m, 12, 2) == 1L && u(m, 15, 2) == 3L) {
                    val n = m[21].toInt() and 0xFF
                    call.keys.append(String(m, 22, n, Charsets.ISO_8859_1))
                }
                app.send(FACILITY, CONF, le(id, 4) + le(0, 2) + le(1, 2) + byteArrayOf(0), no = no)
            }
            sub == REQ && cmd == DISCONNECT -> {
                app.send(DISCONNECT, CONF, le(call.plci, 4) + le(0, 2), no = no)
                end(call, 0)
            }
        }
    }

    /** B channel: a 1 kHz tone every 20 ms while the call is up. */
    private fun media(call: Call) {
        call.state = "active"
        call.connectedAt = System.currentTimeMillis()
        thread(isDaemon = true) {
            var n = 0
            var handle = 0
            while (call.state == "active") {
                val pcm = ShortArray(160) { (8000 * sin(2 * Math.PI * 1000 * (n * 160 + it) / 8000)).toInt().toShort() }
                n++
                val data = G711.encode(pcm, law = G711.PT_PCMA, reversed = true)
                call.app.send(DATA_B3, IND, le(call.ncci, 4) + le(0, 4) + le(data.size, 2) + le(handle++ and 0xFFFF, 2) + le(0, 2), data)
                Thread.sleep(20)
            }
        }
    }

    /**
     * B channel of a fax call: a fax machine that receives. It sends its side every [faxClockMs]
     * and takes the app's side as it comes (DATA_B3_REQ); when T.30 is over it keeps the TIFF.
     */
    private fun faxMachine(call: Call) {
        call.state = "active"
        call.connectedAt = System.currentTimeMillis()
        val tiff = File(faxDir.apply { mkdirs() }, "fax_${call.plci}_${System.currentTimeMillis()}.tif")
        call.engine = NativeFax.engineCreate(false, tiff.path, "FRITZ!Box", "", true, 0)
        thread(isDaemon = true) {
            var handle = 0
            val pcm = ShortArray(160)
            var kept = false
            // The clock runs until the app hangs up, so it can finish its side of T.30.
            while (call.state == "active") {
                val status = synchronized(call) { NativeFax.engineTxPcm(call.engine, pcm); NativeFax.engineStatus(call.engine) }
                val data = G711.encode(pcm, law = G711.PT_PCMA, reversed = true)
                call.app.send(DATA_B3, IND, le(call.ncci, 4) + le(0, 4) + le(data.size, 2) + le(handle++ and 0xFFFF, 2) + le(0, 2), data)
                if (status[0] == 1 && !kept) {
                    kept = true
                    if (status[2] > 0) faxes.add(tiff to status[2])
                    println("FRITZ!Box stand-in: fax to ${call.called} received, ${status[2]} page(s), T.30 result ${status[1]}: $tiff")
                }
                Thread.sleep(faxClockMs)
            }
            synchronized(call) {
                NativeFax.engineClose(call.engine)
                call.engine = 0L
            }
        }
    }

    /** Rings [from]'s call at every application listening for speech; the first one gets it. */
    fun ring(from: String, to: String = "5551234"): Call {
        val app = apps.first { it.cipMask and (1L shl 1) != 0L }
        val c = Call(app, 5 or (ids.incrementAndGet() shl 8 and 0xFF00), to, false, true, from)
        calls.add(c)
        val called = byteArrayOf(0x81.toByte()) + to.toByteArray()
        val calling = byteArrayOf(0x01, 0x80.toByte()) + from.toByteArray()
        app.send(CONNECT, IND, le(c.plci, 4) + le(1, 2) + byteArrayOf(called.size.toByte()) + called +
            byteArrayOf(calling.size.toByte()) + calling + ByteArray(6))
        return c
    }

    /** The far end hangs up [call]. */
    fun hangUp(call: Call) = end(call, 0x3490)

    private fun end(call: Call, reason: Int) {
        if (call.state == "ended") return
        val b3 = call.state == "active"
        call.state = "ended"
        listed(call)
        if (b3) call.app.send(DISCONNECT_B3, IND, le(call.ncci, 4) + le(0, 2) + byteArrayOf(0))
        call.app.send(DISCONNECT, IND, le(call.plci, 4) + le(reason, 2))
    }

    /** The ended [call] in the box's call list, newest first: incoming (1), missed (2), outgoing (3) or refused (10). */
    private fun listed(call: Call) {
        val type = when {
            !call.incoming -> 3
            call.reject > 0 -> 10
            call.connectedAt > 0 -> 1
            else -> 2
        }
        val minutes = if (call.connectedAt > 0) (System.currentTimeMillis() - call.connectedAt + 59_999) / 60_000 else 0
        synchronized(state.calls) {
            state.calls.add(0, RouterState.Call((state.calls.maxOfOrNull { it.id } ?: 0) + 1, type, call.caller,
                call.called.removePrefix("*31#"), date = LocalDateTime.now().format(DATE),
                duration = "%d:%02d".format(minutes / 60, minutes % 60)))
        }
    }

    override fun close() = server.close()

    private companion object {
        const val ALERT = 0x01; const val CONNECT = 0x02; const val CONNECT_ACTIVE = 0x03; const val DISCONNECT = 0x04
        const val LISTEN = 0x05; const val INFO = 0x08; const val FACILITY = 0x80; const val CONNECT_B3 = 0x82
        const val CONNECT_B3_ACTIVE = 0x83; const val DISCONNECT_B3 = 0x84; const val DATA_B3 = 0x86
        const val REQ = 0x80; const val CONF = 0x81; const val IND = 0x82; const val RESP = 0x83
        /** The call list's date, as the box writes it. */
        val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yy HH:mm")

        fun put(b: ByteArray, off: Int, v: Int, n: Int) { for (i in 0 until n) b[off + i] = (v shr (8 * i)).toByte() }
        fun le(v: Int, n: Int) = ByteArray(n).also { put(it, 0, v, n) }
        fun u(b: ByteArray, off: Int, n: Int): Long { var v = 0L; for (i in n - 1 downTo 0) v = (v shl 8) or (b[off + i].toLong() and 0xFF); return v }
    }
}
