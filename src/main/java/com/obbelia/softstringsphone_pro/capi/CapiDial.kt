package com.obbelia.softstringsphone_pro.capi

import java.io.ByteArrayOutputStream

/**
 * Baut das CAPI-CONNECT_REQ für einen ausgehenden Anruf.
 *
 * Parameter-Reihenfolge:
 *   CIP Value, Called Party Number, Calling Party Number, Called Party Subaddress,
 *   Calling Party Subaddress, B-Protocol, BC, LLC, HLC, Additional Info.
 */
object CapiDial {
    /** CIP-Wert für Sprache. */
    const val CIP_SPEECH = 0x0001

    /**
     * The single-byte prefix wraps for bodies over 255 bytes; for example, 10 digits plus the 0x80
     * byte give prefix 11.
     */
    private fun withLengthPrefix(body: ByteArray): ByteArray =
        byteArrayOf(body.size.toByte()) + body

    fun connectRequest(
        controller: Int,
        called: String,
        cip: Int = CIP_SPEECH,
        calling: String = "",
        hide: Boolean = false,
    ): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(ByteArray(6).also {
            CapiBuilder.put32(it, 0, controller)
            CapiBuilder.put16(it, 4, cip)
        })
        // Called Party Number: 0x80-Präfixbyte + Digits
        out.write(withLengthPrefix(byteArrayOf(0x80.toByte()) + called.toByteArray()))
        // Calling Party Number: 0x00-Unterbyte + Präsentation + Digits
        val callingPres = (if (hide) 0xA0 else 0x80).toByte()
        // Hide sets presentation 0xA0 instead of 0x80, and an empty number still gives length 2.
        out.write(withLengthPrefix(byteArrayOf(0x00, callingPres) + calling.toByteArray()))
        out.write(byteArrayOf(0, 0))                       // Called/Calling Sub Address
        // B-Protocol: B1 = 1, B2 = 1, B3 = 0, danach vier leere Konfigurationen
        out.write(withLengthPrefix(ByteArray(6).also {
            CapiBuilder.put16(it, 0, 0x0001)
            CapiBuilder.put16(it, 2, 0x0001)
            CapiBuilder.put16(it, 4, 0x0000)
        } + ByteArray(4)))
        out.write(0)   // BC
        // LLC
        out.write(if (cip == CIP_SPEECH) withLengthPrefix(byteArrayOf(0x80.toByte(), 0x90.toByte()))
                  else byteArrayOf(0x00))
        out.write(0)   // HLC
        out.write(0)   // Additional Info
        return out.toByteArray()
    }
}
