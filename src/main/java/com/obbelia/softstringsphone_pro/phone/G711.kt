package com.obbelia.softstringsphone_pro.phone

/**
 * ITU-T G.711 A-law / µ-law codec (payload types 0 and 8), with an optional
 * bit-reversed octet mode.
 *
 * The decode side uses 256-entry lookup tables; the encode side runs the
 * direct algorithm on 16-bit samples.
 *
 * In the bit-reversed mode the eight bits of every G.711 octet are reversed.
 * Reversal is an involution (`reverse(reverse(x)) == x`), so applying [reverse]
 * after encoding and again before decoding selects it.
 */
object G711 {

    const val PT_PCMU = 0  // µ-law
    const val PT_PCMA = 8  // A-law

    /** Reverse the bit order of one G.711 octet. An involution, so it serves
     *  as both the encode- and the decode-side toggle. */
    fun reverse(b: Byte): Byte = reverseTable[b.toInt() and 0xFF]

    /** Decode one A-law byte to a signed 16-bit linear sample. */
    fun alawToLinear(b: Byte): Short = alawToPcm[b.toInt() and 0xFF]

    /** Decode one µ-law byte to a signed 16-bit linear sample. */
    fun ulawToLinear(b: Byte): Short = ulawToPcm[b.toInt() and 0xFF]

    /** Encode one signed 16-bit linear sample to an A-law byte. */
    fun linearToAlaw(s: Short): Byte {
        var pcm = s.toInt()
        var mask: Int
        // Negatives fold to -pcm-1, so -32768 becomes 32767 without overflow. Mask 0xD5 sets the
        // sign bit for non-negative samples.
        if (pcm >= 0) { mask = 0xD5 } else { mask = 0x55; pcm = -pcm - 1 }
        // Segments are found on the value shifted right by 3, the range the SEG_A ends cover.
        val seg = segment(pcm shr 3, SEG_A)
        val aval = if (seg >= 8) 0x7F
            else (seg shl 4) or (if (seg < 2) (pcm shr 4) and 0x0F else (pcm shr (seg + 3)) and 0x0F)
        return (aval xor mask).toByte()
    }

    /** Encode one signed 16-bit linear sample to a µ-law byte. */
    fun linearToUlaw(s: Short): Byte {
        // The arithmetic shift keeps the sign, leaving a 14-bit value.
        var pcm = s.toInt() shr 2   // 14-bit
        var mask: Int
        if (pcm < 0) { mask = 0x7F; pcm = -pcm } else { mask = 0xFF }
        if (pcm > CLIP) pcm = CLIP
        // Example: 0 becomes 33, in segment 0, with mantissa 0, so it encodes as 0xFF after the
        // mask.
        pcm += 33
        val seg = segment(pcm, SEG_U)
        val uval = if (seg >= 8) 0x7F else (seg shl 4) or ((pcm shr (seg + 1)) and 0x0F)
        return (uval xor mask).toByte()
    }

    /**
     * Encode [n] linear samples to G.711 bytes ([law] = [PT_PCMU] or [PT_PCMA]), optionally
     * bit-reversing each octet.
     */
    fun encode(pcm: ShortArray, n: Int = pcm.size, law: Int = PT_PCMA, reversed: Boolean = false): ByteArray {
        val out = ByteArray(n)
        for (i in 0 until n) {
            val b = if (law == PT_PCMU) linearToUlaw(pcm[i]) else linearToAlaw(pcm[i])
            out[i] = if (reversed) reverse(b) else b
        }
        return out
    }

    /**
     * Decode [len] bytes starting at [offset] to linear samples, undoing the bit reversal
     * first when [reversed].
     */
    fun decode(data: ByteArray, offset: Int = 0, len: Int = data.size - offset, law: Int = PT_PCMA, reversed: Boolean = false): ShortArray {
        val out = ShortArray(len)
        for (i in 0 until len) {
            // Reversal is undone before the table lookup, mirroring encode, which reverses after
            // encoding.
            val b = data[offset + i].let { if (reversed) reverse(it) else it }
            out[i] = if (law == PT_PCMU) ulawToLinear(b) else alawToLinear(b)
        }
        return out
    }

    // --- bit-reversal table, built once (octet-level bit reversal) ---
    private val reverseTable = ByteArray(256) { v ->
        var r = 0
        // Bit k moves to bit 7-k, so 0x01 becomes 0x80.
        for (k in 0..7) if (((1 shl k) and v) != 0) r = r or (1 shl (7 - k))
        r.toByte()
    }

    // --- decode side: lookup tables ---
    private val alawToPcm = ShortArray(256) { alawDecode(it).toShort() }
    private val ulawToPcm = ShortArray(256) { ulawDecode(it).toShort() }

    // --- encode side internals ---
    private const val BIAS = 0x84        // 132
    private const val CLIP = 8159
    private val SEG_A = intArrayOf(0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF)
    private val SEG_U = intArrayOf(0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF)

    private fun segment(value: Int, table: IntArray): Int {
        // index of the first segment whose end covers value, or table.size (8) if out of range
        for (i in table.indices) if (value <= table[i]) return i
        return table.size
    }

    // --- decoders (build the lookup tables) ---

    private fun alawDecode(aval: Int): Int {
        val a = aval xor 0x55
        // Mantissa goes to bits 4..7. Adding 8 is half a step, and 0x108 adds the implied 0x100
        // for segments above 0.
        var t = (a and 0x0F) shl 4
        val seg = (a and 0x70) shr 4
        t = when (seg) {
            0 -> t + 8
            1 -> t + 0x108
            else -> (t + 0x108) shl (seg - 1)
        }
        // After the 0x55 toggle, a set bit 7 means a non-negative sample.
        return if ((a and 0x80) != 0) t else -t
    }

    private fun ulawDecode(uval: Int): Int {
        val u = uval.inv()             // µ-law is transmitted inverted
        // Example: 0xFF inverts to mantissa 0, segment 0, so t is 132 and decodes to 0.
        var t = (((u and 0x0F) shl 3) + BIAS) shl ((u and 0x70) shr 4)
        return if ((u and 0x80) != 0) (BIAS - t) else (t - BIAS)
    }
}
