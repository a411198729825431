package com.obbelia.frittenfax.phone

import java.security.SecureRandom

/** Small pieces of SIP syntax shared by the user agent and the caller lookup. */
object SipUtil {
    private val random = SecureRandom()

    /** The URI of a name-addr (`"A" <sip:x@y>;tag=1`) or addr-spec (`sip:x@y;tag=1`) header. */
    fun uriOf(header: String): String {
        val h = header.trim()
        if ('<' in h) return h.substringAfter('<').substringBefore('>').trim()
        // Without brackets, header parameters start at the first ';' after the URI.
        return h.substringBefore(';').trim()
    }

    /** A header parameter such as `tag` (outside the brackets), or "" when absent. */
    fun param(header: String, name: String): String {
        val params = if ('<' in header) header.substringAfter('>') else header.substringAfter(';', "")
        return params.split(';').map { it.trim() }
            .firstOrNull { it.substringBefore('=').trim().equals(name, ignoreCase = true) }
            ?.substringAfter('=', "")?.trim().orEmpty()
    }

    /** Random hex token for tags, branches and Call-IDs. */
    fun token(bytes: Int = 8): String =
        ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** A fresh RFC 3261 branch. */
    fun branch() = "z9hG4bK" + token()
}
