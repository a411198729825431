package com.obbelia.frittenfax.phone

import java.io.Closeable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom

/**
 * One RTP stream over UDP (RFC 3550): sends payloads with sequence number and timestamp, receives
 * and parses packets, optionally through SRTP, and sends RFC 4733 telephone events.
 */
class RtpSession(local: InetAddress) : Closeable {
    private val socket = DatagramSocket(InetSocketAddress(local, 0))
    private val random = SecureRandom()
    private val ssrc = random.nextInt()
    private var seq = random.nextInt(0x10000)
    private var timestamp = random.nextInt().toLong() and 0xFFFFFFFFL
    private var tx: Srtp? = null
    private var rx: Srtp? = null

    /** Local UDP port (for the SDP). */
    val port: Int get() = socket.localPort

    /** Where packets go; set from the other side's SDP. */
    @Volatile var remote: InetSocketAddress? = null

    /** A received RTP packet. */
    class Packet(val pt: Int, val seq: Int, val timestamp: Long, val marker: Boolean, val payload: ByteArray)

    /** SRTP on: [local] keys protect what we send, [remoteKeys] open what arrives. */
    fun secure(local: SrtpKeys, remoteKeys: SrtpKeys, suite: SrtpSuite) {
        tx = Srtp(local, suite)
        rx = Srtp(remoteKeys, suite)
    }

    /** Sends one payload; the timestamp then advances by [samples]. */
    fun send(pt: Int, payload: ByteArray, samples: Int, marker: Boolean = false) = synchronized(this) {
        emit(pt, payload, timestamp, marker)
        timestamp = (timestamp + samples) and 0xFFFFFFFFL
    }

    /**
     * Sends DTMF [event] (RFC 4733) lasting [durationSamples] at the event payload type [pt]: one
     * packet per [stepSamples], then the end packet three times.
     */
    fun sendEvent(pt: Int, event: Int, durationSamples: Int, stepSamples: Int, stepMs: Long) {
        val start = synchronized(this) { timestamp }
        var d = stepSamples
        var first = true
        while (d < durationSamples) {
            synchronized(this) { emit(pt, event(event, false, d), start, first) }
            first = false
            Thread.sleep(stepMs)
            d += stepSamples
        }
        repeat(3) { synchronized(this) { emit(pt, event(event, true, durationSamples), start, false) } }
    }

    private fun event(event: Int, end: Boolean, duration: Int) = byteArrayOf(
        event.toByte(), ((if (end) 0x80 else 0) or 10).toByte(),
        (duration shr 8).toByte(), duration.toByte(),
    )

    private fun emit(pt: Int, payload: ByteArray, ts: Long, marker: Boolean) {
        val to = remote ?: return
        val p = ByteArray(12 + payload.size)
        p[0] = 0x80.toByte()
        p[1] = ((if (marker) 0x80 else 0) or (pt and 0x7F)).toByte()
        p[2] = (seq shr 8).toByte(); p[3] = seq.toByte()
        for (i in 0 until 4) p[4 + i] = (ts shr (24 - 8 * i)).toByte()
        for (i in 0 until 4) p[8 + i] = (ssrc shr (24 - 8 * i)).toByte()
        payload.copyInto(p, 12)
        seq = (seq + 1) and 0xFFFF
        val out = tx?.protect(p, p.size) ?: p
        runCatching { socket.send(DatagramPacket(out, out.size, to)) }
    }

    /** The next packet, or null after [timeoutMs] without one (or once closed). */
    fun receive(timeoutMs: Int): Packet? {
        val buf = ByteArray(2048)
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!socket.isClosed) {
            val left = deadline - System.currentTimeMillis()
            if (left <= 0) return null
            val dp = DatagramPacket(buf, buf.size)
            try {
                socket.soTimeout = left.toInt().coerceAtLeast(1)
                socket.receive(dp)
            } catch (e: Exception) {
                return null
            }
            if (dp.length < 12 || (buf[0].toInt() and 0xC0) != 0x80) continue
            // RTCP shares the port when the other side multiplexes; its types 200-204 are skipped.
            if ((buf[1].toInt() and 0xFF) in 200..204) continue
            val p = rx?.let { it.unprotect(buf, dp.length) ?: continue } ?: buf.copyOf(dp.length)
            var end = p.size
            if (p[0].toInt() and 0x20 != 0) end -= p[end - 1].toInt() and 0xFF   // padding
            val h = Srtp.headerLength(p)
            if (end < h) continue
            return Packet(
                p[1].toInt() and 0x7F,
                ((p[2].toInt() and 0xFF) shl 8) or (p[3].toInt() and 0xFF),
                ((p[4].toLong() and 0xFF) shl 24) or ((p[5].toLong() and 0xFF) shl 16) or
                    ((p[6].toLong() and 0xFF) shl 8) or (p[7].toLong() and 0xFF),
                p[1].toInt() and 0x80 != 0,
                p.copyOfRange(h, end),
            )
        }
        return null
    }

    /** Sends [data] as it is to [remote] (UDPTL once the call moved to T.38). */
    fun sendRaw(data: ByteArray) {
        val to = remote ?: return
        runCatching { socket.send(DatagramPacket(data, data.size, to)) }
    }

    /** The next datagram as it is, or null after [timeoutMs] without one (or once closed). */
    fun receiveRaw(timeoutMs: Int): ByteArray? {
        val buf = ByteArray(2048)
        val dp = DatagramPacket(buf, buf.size)
        return try {
            socket.soTimeout = timeoutMs.coerceAtLeast(1)
            socket.receive(dp)
            buf.copyOf(dp.length)
        } catch (e: Exception) {
            null
        }
    }

    override fun close() = socket.close()
}
