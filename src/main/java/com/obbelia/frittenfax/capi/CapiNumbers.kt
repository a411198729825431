/*
 * Turns CAPI number structs into dialable strings. calling removes an optional second octet and
 * then hands off to party, which reads the plan bits, keeps digits, '*' and '#', unwraps internal
 * numbers and adds a prefix by plan.
 */
package com.obbelia.frittenfax.capi

/**
 * CAPI party numbers arrive as structs: one type and numbering plan octet,
 * then ASCII digits. Internal numbers come as `<device>#<number>`; only the
 * number is kept.
 */
object CapiNumbers {

    private val boxLine = Regex("^\\d{1,2}#(\\d+)$")

    /** A party number (called or connected) as plain dialable digits. */
    fun party(struct: ByteArray): String {
        if (struct.isEmpty()) return ""
        // Bits 4–6 of the first octet; for example, 0x11 gives plan 1.
        val plan = (struct[0].toInt() shr 4) and 0x07
        val digits = String(struct, 1, struct.size - 1, Charsets.ISO_8859_1).filter {
            it.isDigit() || it == '*' || it == '#'
        }
        // For example, "1#22" returns "22"; the internal form skips the plan prefixing below.
        boxLine.find(digits)?.let { return it.groupValues[1] }
        if (digits.isEmpty()) return digits
        if (digits[0].isDigit()) {
            // For example, plan 1 with "4930" gives "004930", and plan 2 with "30" gives "030";
            // digits already carrying the prefix are returned unchanged.
            if (plan == 1 && !digits.startsWith("00")) return "00$digits"
            if (plan == 2 && !digits.startsWith("0")) return "0$digits"
        }
        return digits
    }

    /**
     * A calling party number: when bit 7 of the first octet is clear, a
     * second octet follows before the digits; it is dropped before decoding.
     */
    fun calling(struct: ByteArray): String {
        if (struct.isEmpty()) return ""
        val indicator = struct[0].toInt() and 0xFF
        if (indicator and 0b10000000 != 0) return party(struct) // no second octet
        // keep the first octet, drop the second
        return party(byteArrayOf(struct[0]) + struct.copyOfRange(2.coerceAtMost(struct.size), struct.size))
    }
}
