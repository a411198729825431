package com.obbelia.softstringsphone_pro.phone.codec

/** An audio codec for RTP: 20 ms frames of 8 kHz mono PCM in, payloads out, and back. */
interface RtpCodec {
    val payloadType: Int
    val name: String
    /** RTP clock rate (48000 for Opus whatever its content). */
    val clockRate: Int
    val bitrate: Int
    val isOpus: Boolean get() = false

    fun encode(pcm: ShortArray): ByteArray

    fun decode(payload: ByteArray, offset: Int, length: Int): ShortArray

    /** Takes a new bitrate and loss protection; codecs without such controls ignore it. */
    fun adapt(decision: BitrateDecision) {}

    /** Stand-ins for [lost] frames before the packet [next]: silence unless the codec can do better. */
    fun conceal(lost: Int, next: ByteArray, offset: Int, length: Int): List<ShortArray> =
        List(lost.coerceAtLeast(0)) { ShortArray(160) }
}
