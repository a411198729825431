// Stands in for the download servers of the on-device model and of the offline speech packs: HTTP on a
// loopback address of its own, serving the files stubs/downloads/files.sh made at build time (target/downloads),
// whole (200) or from a byte offset on ("Range: bytes=n-", 206), at a phone's pace (2 MB/s), so that a
// download shows its progress. [modelUrl] and [packsUrl] are what the app's settings are pointed at.
package stubs.downloads

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest

class DownloadServer(val dir: File = File("target/downloads").absoluteFile, host: String = "127.0.0.7") : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName(host), 0), 8)
    val base = "http://$host:${server.address.port}"
    /** The model file and where it is served, its size and SHA-256. */
    val model = File(dir, "ai").listFiles()!!.single()
    val modelUrl = "$base/ai/${model.name}"
    val modelSha256 = sha256(model)
    val packsUrl = "$base/speech/packs.json"

    fun start() = apply {
        server.createContext("/") { exchange ->
            exchange.use {
                val file = File(dir, exchange.requestURI.path.removePrefix("/")).canonicalFile
                if (!file.isFile || !file.path.startsWith(dir.path)) {
                    exchange.sendResponseHeaders(404, -1)
                    return@use
                }
                val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toLongOrNull() ?: 0
                if (from >= file.length() && from > 0) {
                    exchange.sendResponseHeaders(416, -1)
                    return@use
                }
                if (from > 0) exchange.responseHeaders.add("Content-Range", "bytes $from-${file.length() - 1}/${file.length()}")
                exchange.sendResponseHeaders(if (from > 0) 206 else 200, file.length() - from)
                file.inputStream().use { input ->
                    input.skip(from)
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        runCatching { exchange.responseBody.write(buffer, 0, n) }.getOrElse { return@use } // the app broke off
                        Thread.sleep(32)
                    }
                }
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private companion object {
        fun sha256(file: File) = MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
    }
}
