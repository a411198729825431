package com.obbelia.frittenfax.phone

import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * SRTP (RFC 3711) for one direction of one stream: AES-CM-128 encryption and an HMAC-SHA1 tag of
 * [SrtpSuite.tagLength] bytes, session keys derived from the SDES [keys] (key derivation rate 0).
 */
class Srtp(keys: SrtpKeys, private val suite: SrtpSuite) {
    private val sessionKey = derive(keys, 0x00, 16)
    private val authKey = derive(keys, 0x01, 20)
    private val sessionSalt = derive(keys, 0x02, 14)
    private val cipher = Cipher.getInstance("AES/CTR/NoPadding")
    private val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(authKey, "HmacSHA1")) }
    private val key = SecretKeySpec(sessionKey, "AES")

    // Sender side: rollover counter, bumped when the sequence number wraps.
    private var txRoc = 0L
    private var txLast = -1
    // Receiver side (RFC 3711 appendix A): highest sequence number seen and its rollover counter.
    private var rxRoc = 0L
    private var rxHighest = -1

    /** Encrypts the payload of the RTP packet [p] (first [len] bytes) and appends the tag. */
    @Synchronized
    fun protect(p: ByteArray, len: Int): ByteArray {
        val seq = u16(p, 2)
        if (txLast >= 0 && seq < txLast && txLast - seq > 0x8000) txRoc = (txRoc + 1) and 0xFFFFFFFFL
        txLast = seq
        val out = p.copyOf(len + suite.tagLength)
        crypt(out, headerLength(p), len, ssrc(p), (txRoc shl 16) or seq.toLong())
        tag(out, len, txRoc).copyInto(out, len)
        return out
    }

    /** The plain RTP packet of the SRTP packet [p], or null when its tag does not verify. */
    @Synchronized
    fun unprotect(p: ByteArray, len: Int): ByteArray? {
        val body = len - suite.tagLength
        if (body < 12) return null
        val seq = u16(p, 2)
        val roc = if (rxHighest < 0) 0L else when {
            rxHighest < 0x8000 -> if (seq - rxHighest > 0x8000) rxRoc - 1 else rxRoc
            else -> if (rxHighest - 0x8000 > seq) rxRoc + 1 else rxRoc
        } and 0xFFFFFFFFL
        val expected = tag(p, body, roc)
        var diff = 0
        for (i in expected.indices) diff = diff or (expected[i].toInt() xor p[body + i].toInt())
        if (diff != 0) return null
        val out = p.copyOf(body)
        crypt(out, headerLength(p), body, ssrc(p), (roc shl 16) or seq.toLong())
        if (rxHighest < 0 || roc > rxRoc || (roc == rxRoc && seq > rxHighest)) {
            rxRoc = roc; rxHighest = seq
        }
        return out
    }

    private fun tag(p: ByteArray, len: Int, roc: Long): ByteArray {
        mac.update(p, 0, len)
        mac.update(byteArrayOf((roc shr 24).toByte(), (roc shr 16).toByte(), (roc shr 8).toByte(), roc.toByte()))
        return mac.doFinal().copyOf(suite.tagLength)
    }

    private fun crypt(p: ByteArray, from: Int, to: Int, ssrc: Long, index: Long) {
        if (to <= from) return
        val iv = sessionSalt.copyOf(16)
        for (i in 0 until 4) iv[4 + i] = (iv[4 + i].toInt() xor (ssrc shr (24 - 8 * i)).toInt()).toByte()
        for (i in 0 until 6) iv[8 + i] = (iv[8 + i].toInt() xor (index shr (40 - 8 * i)).toInt()).toByte()
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        val x = cipher.doFinal(p, from, to - from)
        x.copyInto(p, from)
    }

    companion object {
        /** RFC 3711 4.3.1: the session key with [label], [length] bytes long. */
        fun derive(keys: SrtpKeys, label: Int, length: Int): ByteArray {
            val iv = keys.masterSalt.copyOf(16)
            iv[7] = (iv[7].toInt() xor label).toByte()
            val c = Cipher.getInstance("AES/CTR/NoPadding")
            c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keys.masterKey, "AES"), IvParameterSpec(iv))
            return c.doFinal(ByteArray(length))
        }

        private fun u16(p: ByteArray, o: Int) = ((p[o].toInt() and 0xFF) shl 8) or (p[o + 1].toInt() and 0xFF)
        private fun ssrc(p: ByteArray) = (u16(p, 8).toLong() shl 16) or u16(p, 10).toLong()

        /** Fixed header, CSRCs and header extension. */
        fun headerLength(p: ByteArray): Int {
            var h = 12 + 4 * (p[0].toInt() and 0x0F)
            if (p[0].toInt() and 0x10 != 0) h += 4 + 4 * u16(p, h + 2)
            return h
        }
    }
}
