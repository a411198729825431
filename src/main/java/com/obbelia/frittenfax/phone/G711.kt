/*
 * Converts between 16-bit linear PCM samples and 8-bit G.711 A-law or µ-law bytes. Decoding reads
 * 256-entry tables built from alawDecode and ulawDecode when the object initialises, while
 * encoding finds each byte's segment in SEG_A or SEG_U. encode and decode pick µ-law only when law
 * equals PT_PCMU and A-law for any other value.
 */
package com.obbelia.frittenfax.phone

/**
 * G.711 A-law / µ-law codecs, with optional bit reversal of each encoded byte.
 */
object G711 {
    /**
     * RTP static payload type numbers.
     */
    const val PT_PCMA = 8 // G711A / A-law
    const val PT_PCMU = 0 // G711U / µ-law

    // --- G.711 linear <-> A-law ---
    private val alawToPcm: ShortArray = ShortArray(256) { alawDecode(it).toShort() }

    // --- G.711 linear <-> u-law ---
    private val ulawToPcm: ShortArray = ShortArray(256) { ulawDecode(it).toShort() }

    // Bit-reversed value of every byte
    private val reverseTable: ByteArray = ByteArray(256) { v ->
        var x = 0
        // Bit i moves to bit 7 - i, so 0x01 becomes 0x80.
        for (i in 0..7) if ((v and (1 shl i)) != 0) x = x or (1 shl (7 - i))
        x.toByte()
    }

    /** Reverse the bit order within a byte. */
    fun reverse(b: Byte): Byte = reverseTable[b.toInt() and 0xff]

    /**
     * Masking with 0xff maps negative bytes to indices 128 to 255.
     */
    fun alawToLinear(b: Byte): Short = alawToPcm[b.toInt() and 0xff]
    fun ulawToLinear(b: Byte): Short = ulawToPcm[b.toInt() and 0xff]

    /** Encode one 16-bit PCM sample to A-law (G.711). */
    fun linearToAlaw(s: Short): Byte {
        var pcm = s.toInt()
        val mask: Int
        // Negative samples take the one's complement magnitude, so -1 encodes like 0 with the
        // other sign mask.
        if (pcm >= 0) mask = 0xD5 else { mask = 0x55; pcm = -pcm - 1 }
        val segStart = SEG_A
        pcm = pcm shr 3
        // Example: 1000 shr 3 is 125, segment 2, mantissa (125 shr 2) and 0xF = 15, giving 0x2F
        // xor 0xD5 = 0xFA.
        val seg = segStart.let { segment(pcm, it) }
        val aval = if (seg >= 8) 0x7F else {
            var r = (seg shl 4)
            r = r or (if (seg < 2) (pcm shr 1) and 0xF else (pcm shr seg) and 0xF)
            r
        }
        return (aval xor mask).toByte()
    }

    private val SEG_A = intArrayOf(0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF)
    private const val CLIP = 8159
    private const val BIAS = 0x84

    private fun segment(`val`: Int, table: IntArray): Int {
        // Returns the first index whose bound is at least the value, or the table size when it
        // exceeds every bound.
        for (i in table.indices) if (`val` <= table[i]) return i
        return table.size
    }

    /** Encode one 16-bit PCM sample to u-law (G.711). */
    fun linearToUlaw(s: Short): Byte {
        var pcm = s.toInt() shr 2
        val mask: Int
        if (pcm < 0) { pcm = -pcm; mask = 0x7F } else mask = 0xFF
        if (pcm > CLIP) pcm = CLIP
        pcm += (BIAS shr 2)
        // Example: 1000 shr 2 is 250, plus 33 is 283, segment 3, mantissa 1, giving 0x31 xor 0xFF
        // = 0xCE.
        val seg = segment(pcm, SEG_U)
        val uval = if (seg >= 8) 0x7F else ((seg shl 4) or ((pcm shr (seg + 1)) and 0xF))
        return (uval xor mask).toByte()
    }

    private val SEG_U = intArrayOf(0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF)

    /** Encode PCM to G.711, optionally bit-reversing each byte. */
    fun encode(pcm: ShortArray, n: Int = pcm.size, law: Int = PT_PCMA, reversed: Boolean = false): ByteArray {
        val out = ByteArray(n)
        for (i in 0 until n) {
            var b = if (law == PT_PCMU) linearToUlaw(pcm[i]) else linearToAlaw(pcm[i])
            // Reversal follows encoding, and decode reverses before lookup, so the same flags
            // round-trip.
            if (reversed) b = reverse(b)
            out[i] = b
        }
        return out
    }

    /** Decode G.711 to PCM, optionally bit-reversing each byte first. */
    fun decode(data: ByteArray, offset: Int = 0, len: Int = data.size - offset, law: Int = PT_PCMA, reversed: Boolean = false): ShortArray {
        val out = ShortArray(len)
        for (i in 0 until len) {
            var b = data[offset + i]
            if (reversed) b = reverse(b)
            out[i] = if (law == PT_PCMU) ulawToLinear(b) else alawToLinear(b)
        }
        return out
    }


    private fun alawDecode(ai: Int): Int {
        // Example: 0xFA gives 0xAF, mantissa 240, segment 2, (240 + 0x108) shl 1 = 1008, positive
        // because bit 0x80 is set.
        var a = ai xor 0x55
        var t = (a and 0xF) shl 4
        val seg = (a and 0x70) shr 4
        t = when (seg) { 0 -> t + 8; 1 -> t + 0x108; else -> (t + 0x108) shl (seg - 1) }
        return if (a and 0x80 != 0) t else -t
    }

    private fun ulawDecode(ui: Int): Int {
        // Example: 0xCE gives mantissa 1, (8 + 132) shl 3 = 1120, and clear bit 0x80 yields 1120 -
        // 132 = 988.
        var u = ui.inv()
        var t = ((u and 0xF) shl 3) + BIAS
        t = t shl ((u and 0x70) shr 4)
        return if (u and 0x80 != 0) BIAS - t else t - BIAS
    }
}
