package com.obbelia.softstringsphone_pro.assist

import com.obbelia.softstringsphone_pro.phone.G711
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Minimaler WAVE-Leser (RIFF-Chunks, PCM-16 oder μ-law, Mono/Stereo).
 * Keine externen Dependencies; Chunk-Größen werden defensiv geprüft. Stereo
 * wird per Mittelwert auf Mono gefaltet, μ-law wird über die gemeinsame
 * [G711]-Tabelle dekodiert.
 */
object Wav {

    class Pcm(val samples: ShortArray, val rate: Int)

    private const val PCM = 1
    private const val MULAW = 7

    fun parse(data: ByteArray): Pcm? {
        // 44 bytes is the smallest canonical header, so shorter input is rejected outright.
        if (data.size < 44) return null
        if (String(data, 0, 4) != "RIFF" || String(data, 8, 4) != "WAVE") return null
        val bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        var pos = 12
        // These defaults hold only until a "fmt " chunk is read. A "data" chunk that comes first
        // fails on rate 0.
        var fmt = PCM
        var rate = 0
        var channels = 1
        var bits = 16
        while (pos + 8 <= data.size) {
            val id = String(data, pos, 4)
            val size = bb.getInt(pos + 4)
            if (size < 0) return null // negative Größe ⇒ Abbruch statt Rückwärtsspringen
            val body = pos + 8
            if (size > data.size + 1 - body) return null
            when (id) {
                "fmt " -> {
                    if (size < 16 || body + 16 > data.size) return null
                    fmt = bb.getShort(body).toInt()
                    if (fmt != PCM && fmt != MULAW) return null
                    // Channels, rate and bits sit at offsets 2, 4 and 14 of the fmt body.
                    channels = bb.getShort(pos + 10).toInt()
                    rate = bb.getInt(pos + 12)
                    bits = bb.getShort(pos + 22).toInt()
                }
                "data" -> {
                    // Daten direkt dekodieren; die Länge ist auf Chunk und
                    // Dateiende begrenzt.
                    if (fmt == MULAW) {
                        if (bits != 8 || rate <= 0 || channels != 1) return null
                        // μ-law uses one byte per sample, and a chunk that runs past the end is
                        // cut at the end of the data.
                        val n = minOf(size, data.size - body)
                        return Pcm(ShortArray(n) { G711.ulawToLinear(data[body + it]) }, rate)
                    }
                    if (bits != 16 || rate <= 0 || channels !in 1..2) return null
                    // Stereo frames are 4 bytes each, and a trailing partial frame is dropped.
                    val frames = minOf(size, data.size - body) / (channels * 2)
                    return Pcm(ShortArray(frames) { i ->
                        if (channels == 1) bb.getShort(body + i * 2)
                        else ((bb.getShort(body + i * 4) + bb.getShort(body + i * 4 + 2)) / 2).toShort()
                    }, rate)
                }
            }
            pos = body + size + (size and 1) // RIFF-Chunks sind auf gerade Länge gepolstert
        }
        // Reached when the file has no "data" chunk.
        return null
    }
}
