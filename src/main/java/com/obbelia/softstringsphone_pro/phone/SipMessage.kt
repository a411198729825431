/*
 * Turns raw SIP bytes into an immutable message and turns outgoing parts back into bytes. parse
 * splits the header block from the body at the first blank line, reads the start line as either a
 * status line or a request line, and stores header names lowercased and expanded to their long
 * form. It also unfolds continuation lines and cuts the body to Content-Length. get and getAll
 * depend on that lowercase normalization, and topVia and branch build on getAll. build writes in
 * the other direction and always appends its own Content-Length.
 */
package com.obbelia.softstringsphone_pro.phone

/**
 * Eine SIP-Nachricht: Startzeile (Request bzw. Status-Zeile), Header (case-insensitiv,
 * in Reihenfolge) und Body. [isRequest] unterscheidet beide Fälle.
 */
class SipMessage private constructor(
    val method: String?,      // null bei einer Response
    val uri: String,          // Request-URI (leer bei Response)
    val status: Int,          // 0 bei Request
    val reason: String,       // Reason-Phrase bei Response
    val headers: List<Pair<String, String>>,
    val body: ByteArray,
) {
    val isRequest: Boolean get() = method != null

    /**
     * The name is lowercased to match the stored names, but compact forms are not expanded here,
     * so callers pass the full name. A missing header yields an empty string.
     */
    fun get(name: String): String {
        val k = name.lowercase()
        return headers.firstOrNull { it.first == k }?.second.orEmpty()
    }

    /**
     * Collects the values of every matching line. For list headers, each line is split further, so
     * "a, b" gives two entries.
     */
    fun getAll(name: String): List<String> {
        val k = name.lowercase()
        return headers.filter { it.first == k }.flatMap {
            if (k in LIST_HEADERS) splitList(it.second) else listOf(it.second)
        }
    }

    /** CSeq-Header als (Nummer, Methode). */
    fun cseq(): Pair<Int, String> {
        // For example, "42 invite" becomes (42, "INVITE"), and a missing or malformed header gives
        // (0, ""). A digit run too large for Int throws NumberFormatException.
        val m = Regex("\\s*(\\d+)\\s+(\\S+)").find(get("cseq")) ?: return 0 to ""
        return m.groupValues[1].toInt() to m.groupValues[2].uppercase()
    }

    /** Erster (oberster) Via-Wert. */
    fun topVia(): String = getAll("via").firstOrNull().orEmpty()

    /**
     * For a top Via of "SIP/2.0/UDP h;branch=abc;rport", this returns "abc". It returns an empty
     * string when there is no branch parameter.
     */
    fun branch(): String = Regex(";\\s*branch=([^;,\\s]+)", RegexOption.IGNORE_CASE)
        .find(topVia())?.groupValues?.get(1).orEmpty()

    companion object {
        private val COMPACT = mapOf(
            "v" to "via", "f" to "from", "t" to "to", "i" to "call-id", "m" to "contact",
            "l" to "content-length", "c" to "content-type", "k" to "supported",
            "s" to "subject", "e" to "content-encoding",
        )
        // Header, die mehrfach als komma-getrennte Liste auftreten können.
        private val LIST_HEADERS = setOf("via", "record-route", "route", "contact")

        fun parse(data: ByteArray, length: Int = data.size): SipMessage {
            // Limits the data to the bytes actually received, so stale bytes past length in a
            // reused buffer are ignored.
            val all = data.copyOf(length)
            val sep = indexOf(all, "\r\n\r\n".toByteArray())
            // The bare LF LF separator is used only if no CRLF CRLF occurs anywhere. With neither
            // separator, everything is header and the body is empty.
            val (sepIdx, sepLen) = if (sep >= 0) (sep to 4) else (indexOf(all, "\n\n".toByteArray()) to 2)
            val headerEnd = if (sepIdx >= 0) sepIdx else all.size
            val head = String(all, 0, headerEnd, Charsets.UTF_8)
            val bodyStart = if (sepIdx >= 0) sepIdx + sepLen else all.size

            val lines = head.split(Regex("\r?\n"))
            val first = lines.first().trim()
            var method: String? = null
            var uri = ""
            var status = 0
            var reason = ""
            if (first.startsWith("SIP/2.0")) {
                // Response
                val parts = first.split(" ", limit = 3)
                // For example, "SIP/2.0 180 Ringing" gives status 180 and reason "Ringing". A
                // non-numeric code throws.
                status = parts.getOrNull(1)?.toIntOrNull() ?: throw IllegalArgumentException("bad status line")
                reason = parts.getOrNull(2).orEmpty()
            } else {
                val parts = first.split(" ")
                // A request line needs at least three space-separated parts, with a SIP version
                // third, as in "INVITE sip:a@b SIP/2.0".
                if (parts.size < 3 || !parts[2].startsWith("SIP/")) throw IllegalArgumentException("no SIP message")
                method = parts[0].uppercase()
                uri = parts[1]
            }

            val headers = ArrayList<Pair<String, String>>()
            for (raw in lines.drop(1)) {
                // A leading space or tab continues the previous header value, joined with one
                // space. Before any header exists, such a line is parsed normally.
                if ((raw.startsWith(" ") || raw.startsWith("\t")) && headers.isNotEmpty()) {
                    // line folding
                    val last = headers.removeAt(headers.size - 1)
                    headers.add(last.first to (last.second + " " + raw.trim()))
                    continue
                }
                val idx = raw.indexOf(':')
                // Skips lines with no colon or a leading colon, which includes empty lines.
                if (idx <= 0) continue
                var name = raw.substring(0, idx).trim().lowercase()
                // Expands compact names, so a "v" header is stored as "via".
                COMPACT[name]?.let { name = it }
                headers.add(name to raw.substring(idx + 1).trim())
            }

            val body = all.copyOfRange(bodyStart, all.size)
            // Content-Length beachten: Body auf die angegebene Länge kürzen.
            val len = headers.firstOrNull { it.first == "content-length" }?.second?.trim()?.toIntOrNull()
            // With a 10-byte body and Content-Length 4, only the first 4 bytes are kept. A
            // negative, oversized or unparsable length leaves the body unchanged.
            val trimmed = if (len != null && len in 0..body.size) body.copyOf(len) else body
            return SipMessage(method, uri, status, reason, headers, trimmed)
        }

        private fun indexOf(hay: ByteArray, needle: ByteArray): Int {
            // If the needle is longer than the haystack, the range is empty and the result is -1.
            outer@ for (i in 0..hay.size - needle.size) {
                for (j in needle.indices) if (hay[i + j] != needle[j]) continue@outer
                return i
            }
            return -1
        }

        /** Spaltet einen Header-Wert komma-getrennt — beachtet Anführungszeichen und <>. */
        fun splitList(v: String): List<String> {
            val out = ArrayList<String>()
            val cur = StringBuilder()
            var inQuote = false
            var depth = 0
            for (c in v) {
                when {
                    // Commas split only outside quotes and angle brackets, so "\"Doe, J\" <sip:a>,
                    // <sip:b>" yields two entries.
                    c == '"' -> { inQuote = !inQuote; cur.append(c) }
                    !inQuote && c == '<' -> { depth++; cur.append(c) }
                    !inQuote && c == '>' -> { depth--; cur.append(c) }
                    c == ',' && depth == 0 && !inQuote -> { out.add(cur.toString().trim()); cur.setLength(0) }
                    else -> cur.append(c)
                }
            }
            // A trailing blank segment is dropped, while empty segments in the middle are kept as
            // "".
            if (cur.isNotBlank()) out.add(cur.toString().trim())
            return out
        }

        /** Baut eine SIP-Nachricht als Bytes. */
        fun build(firstLine: String, headers: List<Pair<String, String>>, body: ByteArray = ByteArray(0)): ByteArray {
            val sb = StringBuilder()
            sb.append(firstLine).append("\r\n")
            for ((n, v) in headers) sb.append(n).append(": ").append(v).append("\r\n")
            // The length is the byte count of the body, so headers passed in should not already
            // contain Content-Length, or it appears twice.
            sb.append("Content-Length: ").append(body.size).append("\r\n\r\n")
            return sb.toString().toByteArray(Charsets.UTF_8) + body
        }
    }
}
