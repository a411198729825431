/*
 * Stands in for the FRITZ!Box router: starts the box services that exist here (Tr064Service:
 * TR-064 over HTTPS; CapiService: CAPI over TCP) on a loopback address of its own, so that runs at the same time don't collide.
 * The app reaches it through its box host setting ([host]). Further services (phonebook, call
 * barring, CAPI, ...) add their state to [RouterState] and their handlers to the services.
 */
package stubs.router

import java.io.Closeable
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random
import stubs.samba.FaxboxShare

/** What the box knows: its login and its call list. Services read and change it. */
class RouterState {
    @Volatile var user: String = "admin"
    @Volatile var password: String = "geheim"

    /** The box's call list, newest first, as GetCallList hands it out. */
    val calls = CopyOnWriteArrayList<Call>()

    /** [type]: the box's code (1 incoming, 2 missed, 3 outgoing, 10 rejected). */
    data class Call(
        val id: Int,
        val type: Int,
        val caller: String,
        val called: String,
        val name: String = "",
        val device: String = "Telefon",
        val date: String = "01.01.26 12:00",
        val duration: String = "0:01",
    )
}

class RouterStub(
    /** A loopback address picked per run (Linux routes all of 127/8 to lo). */
    val host: String = "127.${Random.nextInt(1, 255)}.${Random.nextInt(0, 256)}.${Random.nextInt(1, 255)}",
) : Closeable {
    val state = RouterState()
    val tr064 = Tr064Service(host, state)
    /** The box's CAPI-over-TCP service on port 5031. */
    val capi = CapiService(host, state)
    val phonebook = PhonebookService(tr064)
    /** The call monitor on port 1012. */
    val monitor = CallMonitorService(host)
    /** The NAS share with the fax archive, once [startFaxbox] ran. */
    var faxbox: FaxboxShare? = null; private set
    /** The IP phones, the numbers and the second factor; its SIP registrar is set by who runs the box. */
    val voip = VoipService(tr064)

    fun start(): RouterStub {
        tr064.start()
        return this
    }

    /** Serves the share FRITZ.NAS (files in [root]) with the box's login, through Debian's samba. */
    fun startFaxbox(root: File): FaxboxShare =
        FaxboxShare(host, state.user, state.password, root).also { faxbox = it }

    /**
     * The box's own fax function takes a call from [caller] to [called]: the call monitor reports it
     * ringing, answered by the fax extension (5) and ended, and the fax lands in the archive as [name]
     * ([write] fills the file) before the call ends.
     */
    fun receiveFax(caller: String, called: String, name: String, write: (File) -> Unit) {
        val id = connection.getAndIncrement()
        monitor.ring(id, caller, called)
        monitor.connect(id, 5, caller)
        write(File(faxbox!!.faxbox, name))
        monitor.disconnect(id, 40)
    }

    private val connection = AtomicInteger()

    override fun close() {
        monitor.close()
        faxbox?.close()
        tr064.close()
        capi.close()
    }
}
