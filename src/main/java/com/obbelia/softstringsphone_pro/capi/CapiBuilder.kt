package com.obbelia.softstringsphone_pro.capi

/** Writes the little-endian fields of CAPI parameters. */
object CapiBuilder {
    fun put16(buf: ByteArray, off: Int, v: Int) {
        buf[off] = v.toByte()
        buf[off + 1] = (v shr 8).toByte()
    }

    fun put32(buf: ByteArray, off: Int, v: Int) {
        put16(buf, off, v)
        put16(buf, off + 2, v shr 16)
    }
}
