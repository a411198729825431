/*
 * Parses an HTTP Digest challenge from a `WWW-Authenticate` header and builds the matching
 * `Authorization` header value using MD5. parseChallenge reduces the header to a Challenge.
 * authorization combines that Challenge with the credentials, request method and URI. It hashes
 * them through md5 and uses a random cnonce unless the caller passes one.
 */
package com.obbelia.softstringsphone_pro.fritzbox

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Minimal HTTP-Digest-Auth fuer FRITZ!OS-Logins (MD5 / qop=auth).
 */
object DigestAuth {

    /**
     * qop is either "auth" or null; null makes authorization use the older response form without
     * nc and cnonce.
     */
    class Challenge(
        val realm: String,
        val nonce: String,
        val qop: String?,
        val opaque: String?,
    )

    /** @return Challenge fuer einen `WWW-Authenticate: Digest ...`-Header oder null. */
    fun parseChallenge(header: String): Challenge? {
        /**
         * Leading whitespace and case are ignored; Basic or any other scheme yields null.
         */
        if (!header.trim().startsWith("Digest", ignoreCase = true)) return null
        // key=value oder key="value" (mit Leerzeichen/Komma im Wert erlaubt)
        val attrRegex = Regex("""(\w+)=(?:"([^"]*)"|([^,\s]*))""")
        /**
         * Keys are lowercased, and the quoted value (group 2) wins over the unquoted one (group
         * 3); for repeated keys, associate keeps the last value.
         */
        val params = attrRegex.findAll(header.substringAfter("Digest"))
            .associate { m -> m.groupValues[1].lowercase() to (m.groupValues[2].ifEmpty { m.groupValues[3] }) }
        /**
         * A challenge missing realm or nonce cannot be answered, so null is returned.
         */
        val realm = params["realm"] ?: return null
        val nonce = params["nonce"] ?: return null
        /**
         * qop="auth,auth-int" yields "auth"; qop="auth-int" alone yields null.
         */
        val qop = params["qop"]?.split(',')?.map { it.trim() }?.firstOrNull { it == "auth" }
        return Challenge(realm, nonce, qop, params["opaque"])
    }

    fun md5(s: String): String {
        val md = MessageDigest.getInstance("MD5")
        // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters.
        return md.digest(s.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    /** Baut den `Authorization: Digest ...`-Header-Wert fuer den angegebenen Request. */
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
        // nc is 8 hex digits: nonceCount 1 gives "00000001", 26 gives "0000001a".
        val nc = "%08x".format(nonceCount)
        val response = if (c.qop != null) {
            md5("$ha1:${c.nonce}:$nc:$cnonce:${c.qop}:$ha2")
        } else {
            md5("$ha1:${c.nonce}:$ha2")
        }
        val sb = StringBuilder()
        sb.append("Digest username=\"$user\", realm=\"${c.realm}\", nonce=\"${c.nonce}\", uri=\"$uri\", response=\"$response\"")
        // qop and nc go unquoted, cnonce quoted, matching the values hashed into response above.
        if (c.qop != null) sb.append(", qop=${c.qop}, nc=$nc, cnonce=\"$cnonce\"")
        if (c.opaque != null) sb.append(", opaque=\"${c.opaque}\"")
        return sb.toString()
    }

    private fun randomCnonce(): String {
        val bytes = ByteArray(8)
        // Eight random bytes give a 16-character hex cnonce.
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
