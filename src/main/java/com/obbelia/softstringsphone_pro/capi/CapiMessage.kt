/*
 * Wraps the raw bytes of a CAPI message and decodes each header field from its little-endian
 * position on every access. Bytes 0–7 hold the length, application id, command, subcommand and
 * message number.
 */
package com.obbelia.softstringsphone_pro.capi

/** Eine CAPI-Nachricht: die rohen Bytes, little-endian gelesen. */
class CapiMessage(val raw: ByteArray) {
    init {
        // Eight bytes cover the whole header, so the header getters stay in range.
        require(raw.size >= 8) { "CAPI message too short (${raw.size} bytes)" }
    }

    val length: Int get() = u16(0)
    val applId: Int get() = u16(2)
    val command: Int get() = raw[4].toInt() and 0xFF
    val subCommand: Int get() = raw[5].toInt() and 0xFF
    /** Nachrichtennummer (Bytes 6–7). */
    val msgNo: Int get() = u16(6)

    fun u8(offset: Int): Int = raw[offset].toInt() and 0xFF
    /**
     * Low byte first: bytes 0x34, 0x12 yield 0x1234.
     */
    fun u16(offset: Int): Int = u8(offset) or (u8(offset + 1) shl 8)
    /** 32 Bit, als Long zurückgegeben, damit Bit 31 (0x80…) nicht negativ wird. */
    fun u32(offset: Int): Long = u16(offset).toLong() or (u16(offset + 2).toLong() shl 16)

    fun isA(command: Int, subCommand: Int) = this.command == command && this.subCommand == subCommand

    override fun toString(): String =
        "CapiMessage(cmd=%02X/%02X, msgNo=%d, %d Bytes)".format(command, subCommand, msgNo, raw.size)
}
