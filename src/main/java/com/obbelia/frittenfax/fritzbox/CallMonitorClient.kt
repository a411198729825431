/*
 * Connects over TCP to the call monitor port, 1012 by default, and reads ISO-8859-1 text lines.
 * Each line that CallEventParser accepts is passed to a callback. run blocks the calling thread.
 * stop, called from another thread, closes the shared volatile socket, so the blocked read throws
 * out of run.
 */
package com.obbelia.frittenfax.fritzbox

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

/**
 * Lauscht auf dem FRITZ!-Anrufmonitor (Port 1012).
 */
class CallMonitorClient(
    private val host: String,
    private val port: Int = PORT,
) {
    @Volatile
    private var socket: Socket? = null

    /** Blockiert und liest bis zum Verbindungsende (oder stop()). */
    fun run(onEvent: (CallEvent) -> Unit) {
        val s = Socket()
        socket = s
        try {
            // A connect that takes longer than 5000 ms throws, and the finally block still closes
            // the socket.
            s.connect(InetSocketAddress(host, port), 5000)
            // readLine() blockiert bis Ereignis oder close().
            s.soTimeout = 0
            val reader = BufferedReader(InputStreamReader(s.getInputStream(), Charsets.ISO_8859_1))
            while (true) {
                val line = try {
                    reader.readLine() ?: break
                } catch (_: SocketTimeoutException) { continue }
                CallEventParser.parse(line)?.let(onEvent)
            }
        } finally {
            runCatching { s.close() }
            // Cleared so that a later stop() finds nothing to close.
            socket = null
        }
    }

    fun stop() {
        runCatching { socket?.close() }
    }

    /** FRITZ!Box erreichbar? Testet den TCP-Connect auf den Anrufmonitor-Port. */
    fun reachable(): Boolean = try {
        Socket().use { it.connect(InetSocketAddress(host, port), 3000) }
        true
    } catch (_: IOException) {
        false
    }

    companion object {
        const val PORT = 1012
    }
}
