/*
 * Adapts the G711 helper to RtpCodec for PCMA or PCMU, rejects any other payload type at
 * construction, and passes the payload type on as the law selector for encoding and decoding.
 */
package com.obbelia.softstringsphone_pro.phone.codec

import com.obbelia.softstringsphone_pro.phone.G711

/** G.711 A-law (PCMA, PT 8) oder u-law (PCMU, PT 0). */
class G711Codec(override val payloadType: Int) : RtpCodec {

    init {
        require(payloadType == G711.PT_PCMA || payloadType == G711.PT_PCMU) { "not a G.711 payload type" }
    }

    override val name: String = if (payloadType == G711.PT_PCMA) "PCMA" else "PCMU"
    override val clockRate: Int = 8000
    /**
     * At 8000 samples per second and 8 bits per sample, this gives 64000 bps.
     */
    override val bitrate: Int = 64_000

    override fun encode(pcm: ShortArray): ByteArray = G711.encode(pcm, law = payloadType)

    override fun decode(payload: ByteArray, offset: Int, length: Int): ShortArray =
        G711.decode(payload, offset, length, payloadType)
}
