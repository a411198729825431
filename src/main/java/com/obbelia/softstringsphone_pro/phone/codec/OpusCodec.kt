package com.obbelia.softstringsphone_pro.phone.codec

import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusBandwidth
import io.github.jaredmdobson.concentus.OpusDecoder
import io.github.jaredmdobson.concentus.OpusEncoder
import io.github.jaredmdobson.concentus.OpusSignal

/**
 * Opus (Concentus): VBR, adaptive Bitrate und Inband-FEC zur Verlustmaskierung.
 * Audio bleibt 8 kHz / 20 ms / Mono, Bandbreite auf Narrowband begrenzt.
 */
class OpusCodec(
    override val payloadType: Int,
    startBitrate: Int = 20_000,
    private val remoteMax: Int = 0,
) : RtpCodec {
    override val name = "opus"
    override val clockRate = 48000 // SDP-Name "opus/48000" (RFC 7587) trotz 8-kHz-Inhalt
    override val isOpus = true
    private val encoder = OpusEncoder(RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP)
    private val decoder = OpusDecoder(RATE, 1)
    private val out = ByteArray(MAX_PACKET)

    @Volatile private var pending: BitrateDecision? = null

    // adapt() kommt vom RX-Thread, encode() vom Audio-Thread. Die Bitrate wird hier nur
    // geklemmt und gemerkt; die Concentus-Setter (nicht threadsicher) ruft der Encode-Thread.
    @Volatile private var currentBitrate: Int = clamp(startBitrate)

    init {
        encoder.signalType = OpusSignal.OPUS_SIGNAL_VOICE
        encoder.maxBandwidth = OpusBandwidth.OPUS_BANDWIDTH_NARROWBAND // 8 kHz
        encoder.complexity = 6
        encoder.useVBR = true // echtes VBR
        encoder.useConstrainedVBR = true
        encoder.useDTX = false
        encoder.useInbandFEC = true // Verlustmaskierung im Bitstrom
        encoder.packetLossPercent = 5
        encoder.bitrate = clamp(startBitrate)
    }

    override val bitrate: Int get() = currentBitrate

    // Bitrate auf eigene + remote Obergrenze klemmen
    private fun clamp(br: Int) = br.coerceIn(MIN_BITRATE, if (remoteMax in MIN_BITRATE..MAX_BITRATE) remoteMax else MAX_BITRATE)

    /**
     * The bitrate getter shows the clamped value at once. The encoder only picks it up on the next
     * encode().
     */
    override fun adapt(decision: BitrateDecision) { synchronized(this) { pending = decision; currentBitrate = clamp(decision.bitrate) } }

    override fun encode(pcm: ShortArray): ByteArray {
        val taken = synchronized(this) { pending.also { pending = null } }
        taken?.let {
            encoder.bitrate = clamp(it.bitrate)
            encoder.useInbandFEC = it.fec
            encoder.packetLossPercent = it.lossPercent.coerceIn(0, 30)
        }
        // Encodes exactly 160 samples, which is one 20 ms frame at 8 kHz. The pcm array must hold
        // at least 160 samples.
        val n = encoder.encode(pcm, 0, 160, out, 0, out.size)
        // Returns a copy because out is reused on every call and would be overwritten by the next
        // frame.
        return out.copyOf(n)
    }

    override fun decode(payload: ByteArray, offset: Int, length: Int): ShortArray {
        val buf = ShortArray(MAX_FRAME)
        val n = try { decoder.decode(payload, offset, length, buf, 0, MAX_FRAME, false) } catch (e: Exception) { 0 }
        // An error or an empty result yields an empty array instead of an exception.
        return if (n <= 0) ShortArray(0) else buf.copyOf(n)
    }

    // Verlust: die ersten lost-1 Frames per PLC, den letzten per Inband-FEC aus dem
    // nächsten Paket (decode_fec); scheitert das, ebenfalls per PLC.
    override fun conceal(lost: Int, next: ByteArray, offset: Int, length: Int): List<ShortArray> {
        if (lost <= 0) return emptyList()
        val frames = ArrayList<ShortArray>(lost)
        repeat(lost - 1) { frames.add(plc()) }
        val fec = ShortArray(160)
        // The decode_fec flag rebuilds the frame before next from its redundant data, so exactly
        // one 160-sample frame is expected.
        val n = try { decoder.decode(next, offset, length, fec, 0, 160, true) } catch (e: Exception) { 0 }
        // Falling back to PLC keeps the result at exactly lost frames. For lost=3, that is two PLC
        // frames plus one FEC frame.
        frames.add(if (n > 0) fec.copyOf(n) else plc())
        return frames
    }
    // PLC: leeres Paket (null, 0) → Dekoder synthetisiert einen 20-ms-Frame; sonst Stille
    private fun plc(): ShortArray {
        val buf = ShortArray(160)
        val n = try { decoder.decode(null, 0, 0, buf, 0, 160, false) } catch (e: Exception) { 0 }
        // Silence of the same length keeps the frame timing when PLC fails.
        return if (n > 0) buf.copyOf(n) else ShortArray(160)
    }

    companion object {
        const val RATE = 8_000 // Audio-Samplerate (intern)
        const val MIN_BITRATE = 6_000
        const val MAX_BITRATE = 32_000
        private const val MAX_PACKET = 1275 // maximale Opus-Frame-Größe in Byte
        private const val MAX_FRAME = 480 * 2  // großzügiger Dekodierpuffer (Samples)
    }
}
