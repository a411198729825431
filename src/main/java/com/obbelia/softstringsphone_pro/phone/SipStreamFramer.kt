package com.obbelia.softstringsphone_pro.phone

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Stream-Framing für SIP über TCP/TLS: der Stream liefert Nachrichten ohne
 * äußere Hülle, sie lassen sich nur anhand von Header-Ende und
 * Content-Length voneinander trennen.
 */
object SipStreamFramer {

    private const val MAX_HEADER = 16 * 1024
    private const val MAX_BODY = 64 * 1024

    /**
     * Lies genau eine SIP-Nachricht aus dem Stream. Liefert null, wenn der
     * Stream endet, bevor die Nachricht vollständig ist.
     */
    @Throws(IOException::class)
    fun next(input: InputStream): ByteArray? {
        val header = ByteArrayOutputStream()
        // Shifting a byte into the Int drops the oldest one, so the Int always holds the last four
        // bytes read.
        var state = 0 // die zuletzt gelesenen vier Bytes
        while (true) {
            val b = input.read()
            if (b < 0) return null // Stream zu
            // Only CRLF bytes before a message are skipped; inside the header they count towards
            // the end marker.
            if (header.size() == 0 && (b == '\r'.code || b == '\n'.code)) {
                continue // führende Leerzeilen (Keep-Alives) überspringen
            }
            header.write(b)
            state = (state shl 8) or b
            if (state == 0x0D0A0D0A) break // Header-Ende "\r\n\r\n"
            if (header.size() > MAX_HEADER) throw IOException("SIP header too long")
        }
        val headerText = header.toString(Charsets.UTF_8.name())
        // Also matches the compact form "l:". With no header, the body length is 0.
        val clen = Regex("(?im)^(?:content-length|l)\\s*:\\s*(\\d+)\\s*$")
            .find(headerText)?.groupValues?.get(1)?.toIntOrNull() ?: 0
        if (clen > MAX_BODY) throw IOException("SIP body too long")
        val body = ByteArray(clen)
        var read = 0
        while (read < clen) {
            // read may return fewer bytes than requested, so the loop continues until clen bytes
            // are in.
            val n = input.read(body, read, clen - read)
            if (n < 0) return null
            read += n
        }
        // The result still includes the blank line that separates header and body.
        return header.toByteArray() + body
    }
}
