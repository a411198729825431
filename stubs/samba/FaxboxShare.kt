/*
 * Stands in for the FRITZ!Box's NAS share FRITZ.NAS with its fax archive (folder FRITZ/faxbox): runs
 * Debian's samba (smbd, a real SMB server) through faxbox.sh on the box stand-in's loopback address,
 * port 445, with the box's login. The share's files live in [root]; a PDF put into [faxbox] is a fax
 * the box received.
 */
package stubs.samba

import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit

class FaxboxShare(val host: String, user: String, password: String, val root: File) : Closeable {
    val faxbox = File(root, "FRITZ/faxbox")
    private val run = Files.createTempDirectory("smbd").toFile()
    private val process = ProcessBuilder("sh", SCRIPT.path, host, user, password, root.absolutePath, run.path)
        .redirectErrorStream(true).redirectOutput(File(run, "out.txt")).start()

    init {
        val until = System.currentTimeMillis() + 15_000
        while (!listening()) {
            if (!process.isAlive || System.currentTimeMillis() > until) {
                close()
                error("smbd did not start on $host: " + File(run, "out.txt").readText())
            }
            Thread.sleep(100)
        }
    }

    private fun listening() = runCatching {
        Socket().use { it.connect(InetSocketAddress(host, 445), 500) }
    }.isSuccess

    override fun close() {
        process.descendants().forEach { it.destroy() }
        process.destroy()
        process.waitFor(5, TimeUnit.SECONDS)
        run.deleteRecursively()
    }

    companion object {
        private val SCRIPT = File("stubs/samba/faxbox.sh")

        /** Samba is installed (README, Debian packages). */
        val available: Boolean get() = File("/usr/sbin/smbd").canExecute()
    }
}
