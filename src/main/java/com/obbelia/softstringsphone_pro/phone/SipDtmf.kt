package com.obbelia.softstringsphone_pro.phone

/**
 * DTMF received over SIP INFO.
 */
object SipDtmf {

    /**
     * The tone key carried by an INFO, or `null` when the INFO is not DTMF or
     * its key is unrepresentable. Both carriage forms are handled:
     * `application/dtmf` carries the key bare, `application/dtmf-relay` as a
     * `Signal=` line.
     */
    fun fromInfo(contentType: String, body: ByteArray): Char? {
        val type = contentType.substringBefore(';').trim().lowercase()
        val text = body.toString(Charsets.UTF_8)
        val raw = when (type) {
            "application/dtmf-relay" -> text.lineSequence()
                .map { it.trim() }
                .firstOrNull { it.startsWith("signal", ignoreCase = true) }
                ?.substringAfter('=', "")?.trim()
            "application/dtmf" -> text.trim()
            else -> null
        } ?: return null
        // A single character is the key itself (a-d become A-D). Longer text is read as an event
        // number.
        val key = raw.singleOrNull()?.uppercaseChar()
            ?: raw.toIntOrNull()?.let { Tones.dtmfKey(it) }
            ?: return null
        // Keys with a negative event code are rejected as unrepresentable.
        return key.takeIf { Tones.dtmfEvent(it) >= 0 }
    }
}
