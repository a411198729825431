/*
 * Sends one HTTP/1.1 request over a plain socket to a host that LocalNetwork accepts as local, and
 * parses the reply into a RawResponse. The exchange runs in a fixed order: resolve the address,
 * connect, write the request head and body, then read the status line, the headers and the body.
 * The body is decoded from chunks when the transfer coding is chunked, read by Content-Length when
 * present, and until end of stream otherwise, and all paths are capped at MAX_BYTES. The socket is
 * closed by `use` on every path, including thrown
 * IOExceptions.
 */
package com.obbelia.begleiter

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.Inet6Address
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale

object RawHttp : CompanionTransport {

    /**
     * A 64 MiB cap that applies both to a declared Content-Length and to a body streamed until end
     * of stream.
     */
    private const val MAX_BYTES = 64 * 1024 * 1024
    private const val CONNECT_MS = 4000

    override fun exchange(
        host: String,
        port: Int,
        method: String,
        path: String,
        headers: Map<String, String>,
        body: ByteArray,
        timeoutMs: Int,
    ): RawResponse {
        // A null lookup throws before any socket is created, so no connection is attempted.
        val address = LocalNetwork.localAddressOf(host)
            ?: throw IOException("not a local address: $host")
        return Socket().use { socket ->
            socket.connect(InetSocketAddress(address, port), minOf(timeoutMs, CONNECT_MS))
            socket.soTimeout = timeoutMs

            // A scoped IPv6 link-local carries its interface inside the
            // address (fe80::1%wlan0); the zone is dropped for the Host header.
            val hostHeader = if (address is Inet6Address) {
                "[${address.hostAddress?.substringBefore('%')}]"
            } else {
                address.hostAddress
            }
            val request = buildString {
                append(method).append(' ').append(path).append(" HTTP/1.1\r\n")
                append("Host: ").append(hostHeader).append(':').append(port).append("\r\n")
                // Caller headers are written as given, before the Content-Length and Connection
                // lines that are always appended.
                for ((name, value) in headers) {
                    append(name).append(": ").append(value).append("\r\n")
                }
                append("Content-Length: ").append(body.size).append("\r\n")
                // Asking the server to close lets readAll treat end of stream as the end of a body
                // that has no Content-Length.
                append("Connection: close\r\n")
                append("\r\n")
            }.toByteArray(Charsets.UTF_8)
            val out = BufferedOutputStream(socket.getOutputStream())
            out.write(request)
            out.write(body)
            out.flush()

            val input = BufferedInputStream(socket.getInputStream())

            val statusLine = readLine(input) ?: throw IOException("no response")
            // For example, "HTTP/1.1 200 OK" splits so that index 1 is "200"; a missing or
            // non-numeric token throws.
            val status =
                statusLine.split(' ').getOrNull(1)?.toIntOrNull()
                    ?: throw IOException("bad status line")
            val responseHeaders = mutableMapOf<String, String>()
            while (true) {
                val line = readLine(input) ?: break
                if (line.isEmpty()) break
                val colon = line.indexOf(':')
                // Lines with no colon, or with a colon first, are skipped; a repeated header name
                // keeps its last value.
                if (colon <= 0) continue
                responseHeaders[line.substring(0, colon).trim().lowercase(Locale.ROOT)] =
                    line.substring(colon + 1).trim()
            }
            val length = responseHeaders["content-length"]?.toIntOrNull()
            // A value that does not parse as an Int counts as absent and falls through to readAll,
            // which enforces the same cap.
            if (length != null && length !in 0..MAX_BYTES) throw IOException("response too large")
            val chunked = responseHeaders["transfer-encoding"]?.lowercase(Locale.ROOT)?.contains("chunked") == true
            val bytes = when {
                chunked -> readChunked(input)
                length != null -> readExactly(input, length)
                else -> readAll(input)
            }
            RawResponse(status, responseHeaders, bytes)
        }
    }

    /**
     * Reads byte by byte so that no body bytes are consumed past the line. It returns null only at
     * end of stream with nothing buffered, and strips a trailing CR. The size check runs before
     * each write, so a line fails just after passing 16 KiB.
     */
    private fun readLine(input: InputStream): String? {
        val buffer = ByteArrayOutputStream()
        while (true) {
            val byte = input.read()
            if (byte < 0) return if (buffer.size() == 0) null else buffer.toString(Charsets.UTF_8.name())
            if (byte == '\n'.code) return buffer.toString(Charsets.UTF_8.name()).trimEnd('\r')
            if (buffer.size() > 16 * 1024) throw IOException("header line too long")
            buffer.write(byte)
        }
    }

    /**
     * Loops because a single read may return fewer bytes than requested; end of stream before n
     * bytes throws.
     */
    private fun readExactly(input: InputStream, n: Int): ByteArray {
        val result = ByteArray(n)
        var offset = 0
        while (offset < n) {
            val read = input.read(result, offset, n - offset)
            if (read < 0) throw IOException("connection closed")
            offset += read
        }
        return result
    }

    private fun readChunked(input: InputStream): ByteArray {
        val buffer = ByteArrayOutputStream()
        while (true) {
            val line = readLine(input) ?: throw IOException("connection closed")
            val size = line.substringBefore(';').trim().toIntOrNull(16)
            if (size == null || size < 0) throw IOException("bad chunk size")
            if (size > MAX_BYTES - buffer.size()) throw IOException("response too large")
            if (size == 0) break
            buffer.write(readExactly(input, size))
            readLine(input)
        }
        while (true) {
            val trailer = readLine(input) ?: break
            if (trailer.isEmpty()) break
        }
        return buffer.toByteArray()
    }

    private fun readAll(input: InputStream): ByteArray {
        val buffer = ByteArrayOutputStream()
        val block = ByteArray(16 * 1024)
        while (true) {
            val read = input.read(block)
            if (read < 0) break
            buffer.write(block, 0, read)
            // The check runs after each block, so the buffer can exceed MAX_BYTES by up to one 16
            // KiB block before this throws.
            if (buffer.size() > MAX_BYTES) throw IOException("response too large")
        }
        return buffer.toByteArray()
    }
}
