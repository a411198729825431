package com.obbelia.softstringsphone_pro.phone

/** One SDES crypto attribute: `a=crypto:<tag> <suite> inline:<key||salt>`. */
data class SdpCrypto(val tag: Int, val suite: SrtpSuite, val keys: SrtpKeys) {
    fun line(): String = "a=crypto:$tag ${suite.sdpName} inline:${keys.inline()}"
}

/** Opus in an offer: its payload type, its 48 kHz telephone-event type (negative = none) and the
 *  highest average bitrate we take. */
class OpusSdp(val pt: Int, val dtmfPt: Int, val maxBitrate: Int)

/** The audio stream picked from a remote SDP body. */
data class SdpAudio(
    val ip: String,
    val port: Int,
    val pt: Int,
    /** telephone-event payload type, -1 when none. */
    val dtmfPt: Int,
    val sdes: SdpCrypto?,
    val opus: Boolean = false,
    val opusMaxBitrate: Int = 0,
)
