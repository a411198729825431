/*
 * Cuts one SIP message at a time from a byte stream: the headers run to the blank line, and
 * Content-Length then sets the body size, so repeated next calls on one stream yield consecutive
 * messages.
 */
package com.obbelia.frittenfax.phone

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * SIP über Stream ist nicht durch Paketgrenzen geteilt, sondern die
 * Content-Length darf sie finden.
 */
object SipStreamFramer {

    private const val MAX_BODY = 64 * 1024
    private const val MAX_HEADER = 16 * 1024

    fun next(input: InputStream): ByteArray? {
        val buffer = ByteArrayOutputStream()
        var endMatch = 0
        while (true) {
            val byte = input.read()
            if (byte < 0) return null
            // Leere Zeilen zwischen den Nachrichten abwerfen (Keep-Alive).
            if (buffer.size() == 0 && (byte == '\r'.code || byte == '\n'.code)) continue
            buffer.write(byte)
            // Auf CRLF CRLF prüfen.
            endMatch = (endMatch shl 8) or byte
            if (endMatch == 0x0D0A0D0A) break
            if (buffer.size() > MAX_HEADER) throw IOException("SIP header too long")
        }
        val headers = buffer.toString(Charsets.UTF_8.name())
        val length = Regex("""(?im)^(?:content-length|l)\s*:\s*(\d+)\s*$""")
            .find(headers)?.groupValues?.get(1)?.toIntOrNull() ?: 0
        if (length > MAX_BODY) throw IOException("SIP body too long")
        val body = ByteArray(length)
        var read = 0
        while (read < length) {
            val count = input.read(body, read, length - read)
            // If the stream ends inside the body, the partial message is dropped.
            if (count < 0) return null
            read += count
        }
        return buffer.toByteArray() + body
    }
}
