package com.obbelia.frittenfax.phone

import java.io.BufferedInputStream
import java.io.Closeable
import java.io.OutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLContext

/**
 * The connection a [SipUserAgent] keeps to its server: UDP datagrams, or one TCP/TLS stream framed
 * by [SipStreamFramer]. [read] blocks for the next message and returns null once the link is gone.
 */
internal abstract class SipLink : Closeable {
    abstract val proto: String
    abstract val localAddress: InetAddress
    abstract val localPort: Int
    abstract fun send(bytes: ByteArray)
    abstract fun read(): ByteArray?

    /** UDP to [server]; only datagrams from the server are taken. */
    class Udp(private val server: InetSocketAddress) : SipLink() {
        private val socket = DatagramSocket().apply { connect(server) }
        override val proto = "UDP"
        override val localAddress: InetAddress = socket.localAddress
        override val localPort = socket.localPort
        override fun send(bytes: ByteArray) = socket.send(DatagramPacket(bytes, bytes.size))
        override fun read(): ByteArray? {
            val buf = ByteArray(65535)
            while (!socket.isClosed) {
                val p = DatagramPacket(buf, buf.size)
                try { socket.receive(p) } catch (e: Exception) { return null }
                // Keep-alive datagrams (CRLF) carry no message.
                if (p.length > 4) return buf.copyOf(p.length)
            }
            return null
        }
        override fun close() = socket.close()
    }

    /** TCP, or TLS when [verifyHost] is given: the certificate must name that host. */
    class Stream(server: InetSocketAddress, verifyHost: String?, timeoutMs: Int = 8000) : SipLink() {
        private val socket: Socket
        private val out: OutputStream
        override val proto = if (verifyHost != null) "TLS" else "TCP"

        init {
            val plain = Socket()
            plain.connect(server, timeoutMs)
            socket = if (verifyHost == null) plain else try {
                val factory = SSLContext.getDefault().socketFactory
                (factory.createSocket(plain, verifyHost, server.port, true) as SSLSocket).apply {
                    sslParameters = sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
                    soTimeout = timeoutMs
                    startHandshake()
                    soTimeout = 0
                }
            } catch (e: Exception) {
                plain.close()
                throw e
            }
            out = socket.getOutputStream()
        }
        private val input = BufferedInputStream(socket.getInputStream())

        override val localAddress: InetAddress = socket.localAddress
        override val localPort = socket.localPort
        override fun send(bytes: ByteArray) = synchronized(out) { out.write(bytes); out.flush() }
        override fun read(): ByteArray? = try { SipStreamFramer.next(input) } catch (e: Exception) { null }
        override fun close() = socket.close()
    }
}
