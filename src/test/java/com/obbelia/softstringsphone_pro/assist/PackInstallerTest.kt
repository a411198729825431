/*
 * Runs PackInstaller.install against a local HTTP server that serves a fixed byte array, honours a
 * Range header of the form bytes=N- and logs every Range header it receives. Each test builds a
 * one-file pack whose checksum is either the SHA-256 of that array or of another array, then
 * installs it under a temporary root. It then checks the request log, the files left under root
 * and the reason of the PackException.
 */
package com.obbelia.softstringsphone_pro.assist

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** PackInstaller: a broken-off file goes on from its offset; a file with a wrong checksum is dropped. */
class PackInstallerTest {
    /**
     * The bytes follow a fixed pattern instead of all being equal, so resuming from a wrong offset
     * would change the bytes compared in the first test.
     */
    private val content = ByteArray(300_000) { (it * 31 % 251).toByte() }
    /**
     * Holds the Range header of each request, or null when none was sent. The handler runs on the
     * server's thread, not the test's, so additions are synchronized.
     */
    private val ranges = mutableListOf<String?>()
    /**
     * Port 0 lets the system pick a free port, which base reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 4).apply {
        createContext("/") { ex ->
            val range = ex.requestHeaders.getFirst("Range").also { synchronized(ranges) { ranges += it } }
            // A request without Range starts at 0. "bytes=120000-" becomes 120000 and is answered
            // with 206 and the remaining 180000 of the 300000 bytes.
            val from = range?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
            ex.sendResponseHeaders(if (from > 0) 206 else 200, (content.size - from).toLong())
            ex.responseBody.use { it.write(content, from, content.size - from) }
        }
        start()
    }
    private val base = URL("http://127.0.0.1:${server.address.port}/packs.json")
    private val root = Files.createTempDirectory("packs").toFile()

    @After fun stop() {
        server.stop(0)
        root.deleteRecursively()
    }

    /**
     * Lists a single file of content.size bytes and maps the encoder key to it; the first test
     * reads it back through installed.model.
     */
    private fun pack(sha256: String) = PackInfo("multi", "1", listOf(PackFile("model.onnx", content.size.toLong(), sha256, "p/model.onnx")),
        content.size.toLong(), "transducer", listOf("de"), mapOf("encoder" to "model.onnx"), 1.5f)

    private fun sha(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * With canDownload answering null and unlimited free space, the first two tests reach the
     * download; the third test builds its own installer with less room.
     */
    private val installer = PackInstaller(canDownload = { null }, freeBytes = { Long.MAX_VALUE })

    @Test
    fun aBrokenOffFileGoesOnFromItsOffsetAndTheVersionIsInstalled() {
        // A partial file holding the first 120000 bytes in multi/1.download sets up the broken-off
        // download.
        File(root, "multi/1.download").mkdirs()
        File(root, "multi/1.download/model.onnx").writeBytes(content.copyOf(120_000))
        var last = 0L
        val installed = installer.install(pack(sha(content)), base, root, { done, _ -> last = done })
        // Exactly one request, asking from byte 120000, shows that the partial file was continued
        // instead of fetched again.
        assertEquals(listOf<String?>("bytes=120000-"), ranges)
        assertArrayEquals(content, installed.model.getValue("encoder").readBytes())
        // The finished install sits in multi/1, named after pack id and version, not in the
        // .download folder.
        assertEquals(File(root, "multi/1"), installed.dir)
        // The last progress value equals the full size, so it counts the bytes that were already
        // on disk.
        assertEquals(content.size.toLong(), last)
    }

    @Test
    fun aFileWithAnotherChecksumIsDeletedAndTheInstallFails() {
        val failed = runCatching { installer.install(pack(sha(byteArrayOf(1))), base, root, { _, _ -> }) }.exceptionOrNull()
        assertEquals(Reason.CHECKSUM, (failed as PackException).reason)
        // Both the file with the wrong checksum and the final version folder are absent after the
        // failure.
        assertFalse(File(root, "multi/1.download/model.onnx").exists())
        assertFalse(File(root, "multi/1").exists())
    }

    @Test
    fun noDownloadStartsWithoutTheRoomItNeeds() {
        // Free space exactly equal to the content size is not enough for the installer.
        val full = PackInstaller(canDownload = { null }, freeBytes = { content.size.toLong() })
        val failed = runCatching { full.install(pack(sha(content)), base, root, { _, _ -> }) }.exceptionOrNull()
        assertEquals(Reason.NO_SPACE, (failed as PackException).reason)
        // The log is empty, so no request was made at all, because even a request without Range
        // would have been logged as null.
        assertEquals(emptyList<String?>(), ranges)
    }
}
