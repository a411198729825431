/*
 * Wraps a raw CAPI byte array and decodes header fields on each access by reading little-endian
 * unsigned integers at fixed offsets.
 */
package com.obbelia.frittenfax.capi

/**
 * Eine CAPI-Nachricht mit 8-Byte-Header:
 *   0..1 Länge  2..3 Application-ID  4 Befehl  5 Subbefehl  6..7 Nachrichtennummer
 */
class CapiMessage(val raw: ByteArray) {
    init {
        require(raw.size >= 8) { "CAPI message too short (${raw.size} bytes)" }
    }

    val length get() = u16(0)
    val applId get() = u16(2)
    val command get() = u8(4)
    val subCommand get() = u8(5)
    val msgNo get() = u16(6)

    /**
     * Masking stops sign extension, so byte 0xFF reads as 255, not -1.
     */
    fun u8(off: Int): Int = raw[off].toInt() and 0xFF
    /**
     * Low byte first: bytes 0x34, 0x12 give 0x1234.
     */
    fun u16(off: Int): Int = u8(off) or (u8(off + 1) shl 8)
    fun u32(off: Int): Long = u16(off).toLong() or (u16(off + 2).toLong() shl 16)

    fun isA(cmd: Int, sub: Int) = command == cmd && subCommand == sub

    override fun toString() =
        "CapiMessage(cmd=%02X/%02X, msgNo=%d, %d Bytes)".format(command, subCommand, msgNo, raw.size)
}
