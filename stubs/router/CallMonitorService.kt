/*
 * Stands in for the FRITZ!Box's call monitor (TCP port 1012, which the box opens once #96*5* was
 * dialled): every connected client gets one line per event of the calls the box carries,
 * "date;RING;id;caller;called;line;", "date;CONNECT;id;extension;number;" and
 * "date;DISCONNECT;id;seconds;".
 */
package stubs.router

import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class CallMonitorService(host: String, val port: Int = 1012) : Closeable {
    private val server = ServerSocket(port, 10, InetAddress.getByName(host))
    private val clients = CopyOnWriteArrayList<Socket>()

    /** How many clients listen. */
    val listeners: Int get() = clients.size

    init {
        thread(isDaemon = true, name = "box-callmonitor") {
            while (!server.isClosed) clients += runCatching { server.accept() }.getOrNull() ?: break
        }
    }

    fun ring(id: Int, caller: String, called: String) = report("RING;$id;$caller;$called;SIP0;")

    fun connect(id: Int, extension: Int, number: String) = report("CONNECT;$id;$extension;$number;")

    fun disconnect(id: Int, seconds: Int) = report("DISCONNECT;$id;$seconds;")

    private fun report(event: String) {
        val line = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yy HH:mm:ss")) + ";" + event + "\r\n"
        for (client in clients) {
            runCatching { client.getOutputStream().apply { write(line.toByteArray(Charsets.ISO_8859_1)); flush() } }
                .onFailure { clients -= client }
        }
    }

    override fun close() {
        server.close()
        clients.forEach { runCatching { it.close() } }
    }
}
