package com.obbelia.begleiter

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Base64url text for keys and the request signature: HMAC-SHA256 with the device key over method,
 * path, time, nonce and the body's SHA-256, so the PC knows the request comes from the paired phone
 * and was not changed or replayed later.
 */
object CompanionCrypto {
    fun b64u(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    fun unb64u(text: String): ByteArray = Base64.getUrlDecoder().decode(text.trim())

    fun sign(key: ByteArray, method: String, path: String, time: Long, nonce: String, body: ByteArray): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }
        val digest = MessageDigest.getInstance("SHA-256").digest(body)
        return b64u(mac.doFinal("$method\n$path\n$time\n$nonce\n${b64u(digest)}".toByteArray(Charsets.UTF_8)))
    }
}
