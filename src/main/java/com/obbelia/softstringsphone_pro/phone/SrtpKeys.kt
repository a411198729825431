/*
 * Holds SDES-SRTP master key and salt, with sizes checked on construction. random() fills 30
 * secure random bytes and splits them into 16 key and 14 salt bytes, inline() encodes their
 * concatenation as Base64, and fromInline() reverses that, returning null on malformed input
 * instead of throwing.
 */
package com.obbelia.softstringsphone_pro.phone

import java.security.SecureRandom
import java.util.Base64

/**
 * SDES-SRTP-Schlüsselmaterial: 16 Byte Master-Key und 14 Byte Master-Salt.
 */
class SrtpKeys(val masterKey: ByteArray, val masterSalt: ByteArray) {
    init {
        require(masterKey.size == 16 && masterSalt.size == 14) {
            "SRTP key material must be 16 + 14 bytes"
        }
    }

    /** Base64 von Key und Salt für den SDP-Parameter `inline:`. */
    fun inline(): String =
        Base64.getEncoder().encodeToString(masterKey + masterSalt)

    override fun toString() = "SrtpKeys(***)"

    companion object {
        private val random = SecureRandom()

        fun random(): SrtpKeys {
            val material = ByteArray(30)
            random.nextBytes(material)
            return SrtpKeys(material.copyOfRange(0, 16), material.copyOfRange(16, 30))
        }

        fun fromInline(param: String): SrtpKeys? {
            // Höchstens ein Zusatz nach '|' ist erlaubt, sonst null.
            val material = param.trim().removePrefix("inline:").split('|')
            if (material.size > 2) return null
            val bytes = try {
                // Only the part before the first '|' is decoded; a following field is ignored.
                Base64.getDecoder().decode(material[0])
            } catch (e: IllegalArgumentException) {
                return null
            }
            // Checking the length here returns null where the init check would otherwise throw.
            if (bytes.size != 30) return null
            return SrtpKeys(bytes.copyOfRange(0, 16), bytes.copyOfRange(16, 30))
        }
    }
}
