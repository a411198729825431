package com.obbelia.frittenfax.capi

import com.obbelia.frittenfax.phone.LocalNetwork
import com.obbelia.frittenfax.phone.NotLocalException
import java.io.BufferedInputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

/**
 * CAPI 2.0 over TCP to the box (remote CAPI on port [PORT]): every message travels with a two-byte
 * big-endian length in front. [open] connects (to a local address only) and registers the
 * application; requests go out with [request], and everything the box sends (confirmations and
 * indications) comes back through [next].
 */
class CapiClient(private val host: String, private val port: Int = PORT) : Closeable {
    private var socket: Socket? = null
    private var out: OutputStream? = null
    /** What the box sent and nobody took yet, oldest first (guarded by itself). */
    private val inbox = ArrayList<CapiMessage>()
    @Volatile private var closed = false
    private var msgNo = 0

    /** The application id the box assigned at registration. */
    var applId = 0
        private set

    /** True while the connection stands. */
    val isOpen: Boolean get() = socket != null && !closed

    /**
     * Connects and registers. Throws [CapiException]: 0x10F0 when the host is not in the local
     * network, 0x100B without a connection, 0x1007 when the box does not answer.
     */
    fun open() {
        val address = try {
            LocalNetwork.requireBoxAddress(host)
        } catch (e: NotLocalException) {
            throw CapiException("not local: $host", 0x10F0, e)
        } catch (e: IOException) {
            throw CapiException("unknown host: $host", 0x100B, e)
        }
        val s = Socket()
        try {
            s.connect(InetSocketAddress(address, port), CONNECT_TIMEOUT_MS)
        } catch (e: IOException) {
            throw CapiException("no connection to $host:$port", 0x100B, e)
        }
        socket = s
        out = s.getOutputStream()
        val input = DataInputStream(BufferedInputStream(s.getInputStream()))
        thread(name = "capi-read", isDaemon = true) {
            try {
                while (!closed) {
                    val len = input.readUnsignedShort()
                    val b = ByteArray(len - 2)
                    input.readFully(b)
                    if (b.size >= 8) synchronized(inbox) {
                        if (inbox.size >= 256) inbox.removeAt(0)
                        inbox.add(CapiMessage(b))
                        (inbox as Object).notifyAll()
                    }
                }
            } catch (e: IOException) {
                // The box closed the connection; [next] reports it.
            }
            closed = true
            synchronized(inbox) { (inbox as Object).notifyAll() }
        }
        // Register: message buffer size, logical connections, B data blocks and block length.
        val params = ByteArray(16)
        put32(params, 0, 1024 + 1024 * 2)
        put32(params, 4, 2)
        put32(params, 8, 7)
        put32(params, 12, 2048)
        send(0, REGISTER, SUB_REGISTER, params)
        val conf = next(ANSWER_TIMEOUT_MS) { it.command == REGISTER_CONF && it.subCommand == SUB_REGISTER }
            ?: throw CapiException("no answer from $host", 0x1007)
        val info = if (conf.raw.size >= 10) conf.u16(8) else 0
        if (info != 0) throw CapiException("register refused", info)
        applId = conf.applId
    }

    /**
     * LISTEN for nothing on [controller]: tells whether the controller exists and answers. Returns the
     * LISTEN_CONF info (0 = fine).
     */
    fun listenNothing(controller: Int, timeoutMs: Int = ANSWER_TIMEOUT_MS): Int = listen(controller, 0, timeoutMs)

    /** LISTEN on [controller] for the services in [cipMask] (bit 1 speech, bit 16 telephony). */
    fun listen(controller: Int, cipMask: Int, timeoutMs: Int = ANSWER_TIMEOUT_MS): Int {
        val p = ByteArray(18)
        put32(p, 0, controller)
        put32(p, 4, 0x0000_01FF)   // info mask: cause, date, display, user-user, call progress, facility, charge
        put32(p, 8, cipMask)
        val no = request(CapiCmd.LISTEN, p)
        val conf = next(timeoutMs) { it.isA(CapiCmd.LISTEN, CapiCmd.CONF) && it.msgNo == no }
            ?: throw CapiException("no LISTEN_CONF", 0x1104)
        return conf.u16(12)
    }

    /** Sends a request [command] with [params]; returns its message number. */
    fun request(command: Int, params: ByteArray, data: ByteArray? = null): Int {
        val no = synchronized(this) { msgNo = (msgNo + 1) and 0x7FFF; msgNo }
        send(no, command, CapiCmd.REQ, params, data)
        return no
    }

    /** Answers indication [ind] with a RESP carrying [params]. */
    fun respond(ind: CapiMessage, params: ByteArray) = send(ind.msgNo, ind.command, CapiCmd.RESP, params)

    private fun send(no: Int, command: Int, sub: Int, params: ByteArray, data: ByteArray? = null) {
        val o = out ?: throw CapiException("not open", 0x100B)
        val msg = ByteArray(8 + params.size)
        put16(msg, 0, msg.size)
        put16(msg, 2, applId)
        msg[4] = command.toByte()
        msg[5] = sub.toByte()
        put16(msg, 6, no)
        params.copyInto(msg, 8)
        val total = 2 + msg.size + (data?.size ?: 0)
        val frame = ByteArray(total)
        frame[0] = (total shr 8).toByte(); frame[1] = total.toByte()
        msg.copyInto(frame, 2)
        data?.copyInto(frame, 2 + msg.size)
        try {
            synchronized(o) { o.write(frame); o.flush() }
        } catch (e: IOException) {
            throw CapiException("connection lost", 0x100B, e)
        }
    }

    /**
     * The next message from the box that [filter] accepts (others wait for a later call), or null
     * after [timeoutMs]. Throws [CapiException] 0x100B once the connection is gone.
     */
    fun next(timeoutMs: Int, filter: (CapiMessage) -> Boolean = { true }): CapiMessage? {
        val until = System.currentTimeMillis() + timeoutMs
        synchronized(inbox) {
            while (true) {
                val i = inbox.indexOfFirst(filter)
                if (i >= 0) return inbox.removeAt(i)
                if (closed) throw CapiException("connection lost", 0x100B)
                val left = until - System.currentTimeMillis()
                if (left <= 0) return null
                (inbox as Object).wait(left)
            }
        }
    }

    /** Releases the application and closes the connection. */
    override fun close() {
        if (closed && socket == null) return
        if (!closed && applId != 0) runCatching { send(0, RELEASE, SUB_REGISTER, ByteArray(0)) }
        closed = true
        synchronized(inbox) { (inbox as Object).notifyAll() }
        runCatching { socket?.close() }
        socket = null
        out = null
    }

    companion object {
        const val PORT = 5031
        private const val CONNECT_TIMEOUT_MS = 4000
        private const val ANSWER_TIMEOUT_MS = 4000
        /** Remote CAPI's own registration messages (command, subcommand 0xFF). */
        private const val REGISTER = 0xF2
        private const val REGISTER_CONF = 0xF3
        private const val RELEASE = 0xF4
        private const val SUB_REGISTER = 0xFF

        fun put16(b: ByteArray, off: Int, v: Int) { b[off] = v.toByte(); b[off + 1] = (v shr 8).toByte() }
        fun put32(b: ByteArray, off: Int, v: Int) { put16(b, off, v); put16(b, off + 2, v shr 16) }
    }
}
