/*
 * Pairs SDP crypto suite names with their authentication tag length in bytes; byName ignores case
 * and returns null when the name is unknown.
 */
package com.obbelia.frittenfax.phone

enum class SrtpSuite(val sdpName: String, val tagLength: Int) {
    AES_CM_128_HMAC_SHA1_80("AES_CM_128_HMAC_SHA1_80", 10),
    AES_CM_128_HMAC_SHA1_32("AES_CM_128_HMAC_SHA1_32", 4);

    companion object {
        fun byName(name: String): SrtpSuite? = entries.firstOrNull { it.sdpName.equals(name, ignoreCase = true) }
    }
}
