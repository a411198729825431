/*
 * Computes HTTP Digest (MD5) credentials in two steps. parseChallenge turns a server's
 * WWW-Authenticate header into a Challenge, and authorization hashes the user, password, method
 * and URI against that challenge to build an Authorization header value. Neither keeps state
 * between calls. The client nonce is the only random input, and callers can pass their own to get
 * repeatable output.
 */
package com.obbelia.frittenfax.fritzbox

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Minimal HTTP Digest authentication (MD5).
 */
object DigestAuth {

    /** Parsed WWW-Authenticate challenge. */
    class Challenge(
        val realm: String,
        val nonce: String,
        val qop: String?,
        val opaque: String?,
    )

    /**
     * Parse a ``WWW-Authenticate: Digest realm="…", nonce="…", qop="auth"``
     * header. Returns null if the header is not a Digest challenge or lacks
     * a realm/nonce.
     */
    fun parseChallenge(header: String): Challenge? {
        if (!header.trim().startsWith("Digest", ignoreCase = true)) return null
        /**
         * Each parameter is either quoted, captured in group 2, or a bare token up to a comma or
         * whitespace, captured in group 3. Names are lowercased so lookups ignore case, and a
         * repeated name keeps its last value. Example: realm="box", qop=auth gives realm to box
         * and qop to auth.
         */
        val params = Regex("""(\w+)=(?:"([^"]*)"|([^,\s]*))""")
            .findAll(header.substringAfter("Digest"))
            .associate { match ->
                match.groupValues[1].lowercase() to
                    (match.groupValues[2].ifEmpty { match.groupValues[3] })
            }
        val realm = params["realm"] ?: return null
        val nonce = params["nonce"] ?: return null
        // Only the "auth" quality of protection is supported.
        val qop = params["qop"]?.split(',')?.map { it.trim() }?.firstOrNull { it == "auth" }
        return Challenge(realm, nonce, qop, params["opaque"])
    }

    /** Lowercase hex MD5 of [s]. */
    fun md5(s: String): String =
        MessageDigest.getInstance("MD5")
            .digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /**
     * Build the ``Authorization`` header value for [method] + [uri] against
     * [c], authenticating as [user]/[password].
     */
    fun authorization(
        c: Challenge,
        user: String,
        password: String,
        method: String,
        uri: String,
        nonceCount: Int = 1,
        cnonce: String = randomCnonce(),
    ): String {
        val ha1 = md5("$user:${c.realm}:$password")
        val ha2 = md5("$method:$uri")
        // The count is written as eight lowercase hex digits, so 1 gives 00000001 and 26 gives
        // 0000001a.
        val nc = "%08x".format(nonceCount)
        val response = if (c.qop != null) {
            md5("$ha1:${c.nonce}:$nc:$cnonce:${c.qop}:$ha2")
        } else {
            md5("$ha1:${c.nonce}:$ha2")
        }

        return buildString {
            append("Digest username=\"$user\", realm=\"${c.realm}\", ")
            append("nonce=\"${c.nonce}\", uri=\"$uri\", response=\"$response\"")
            // qop is written unquoted, and nc and cnonce are sent only when qop is set, because
            // only then are they part of the hashed response.
            if (c.qop != null) append(", qop=${c.qop}, nc=$nc, cnonce=\"$cnonce\"")
            if (c.opaque != null) append(", opaque=\"${c.opaque}\"")
        }
    }

    private fun randomCnonce(): String =
        ByteArray(8).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
}
