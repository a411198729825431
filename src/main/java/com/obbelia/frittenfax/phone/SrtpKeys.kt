/*
 * Holds the SRTP master key and salt and converts them to and from base64 text of 30 bytes;
 * construction rejects any other sizes.
 */
package com.obbelia.frittenfax.phone

import java.security.SecureRandom
import java.util.Base64

class SrtpKeys(val masterKey: ByteArray, val masterSalt: ByteArray) {
    init {
        require(masterKey.size == 16 && masterSalt.size == 14) { "SRTP key material must be 16 + 14 bytes" }
    }

    fun inline(): String = Base64.getEncoder().encodeToString(masterKey + masterSalt)

    /**
     * Keeps key material out of logs and string output.
     */
    override fun toString() = "SrtpKeys(***)"

    companion object {
        private val random = SecureRandom()

        /** 30 Byte Zufall: 16 Byte Schlüssel, 14 Byte Salz. */
        fun random(): SrtpKeys {
            val material = ByteArray(30)
            random.nextBytes(material)
            return SrtpKeys(material.copyOfRange(0, 16), material.copyOfRange(16, 30))
        }

        fun fromInline(param: String): SrtpKeys? {
            // Accepts text with or without the inline: prefix; for example, KEY|2^20 splits into
            // two parts and is accepted, and only the first part is decoded.
            val parts = param.trim().removePrefix("inline:").split('|')
            // Mehr als ein Zusatzfeld nach dem Schlüssel wird abgelehnt.
            if (parts.size > 2) return null
            val material = try {
                Base64.getDecoder().decode(parts[0])
            } catch (_: IllegalArgumentException) {
                return null
            }
            // 30 bytes are 40 base64 characters.
            if (material.size != 30) return null
            return SrtpKeys(material.copyOfRange(0, 16), material.copyOfRange(16, 30))
        }
    }
}
