package com.obbelia.frittenfax.mail

import java.security.MessageDigest
import java.security.SecureRandom
import java.text.Normalizer
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The standard security handler of PDF 2.0 (ISO 32000-2, revision 6, AES-256): the /Encrypt
 * dictionary that lets a reader derive the file key from the password.
 */
object RevisionSix {
    /** All permissions (bits 1 and 2 must be 0). */
    private const val PERMISSIONS = -4

    /**
     * The /Encrypt dictionary for [fileKey] (32 bytes) under [password], which opens the file and
     * owns it too. Salts and the padding of /Perms come from [random].
     */
    fun dictionary(password: String, fileKey: ByteArray, random: SecureRandom): String {
        // The password as UTF-8 after normalising (the SASLprep step), at most 127 bytes.
        val pw = Normalizer.normalize(password, Normalizer.Form.NFKC).toByteArray(Charsets.UTF_8).let { it.copyOf(minOf(127, it.size)) }
        val salts = ByteArray(32).also(random::nextBytes)
        // Algorithm 8: U and UE.
        val u = hash(pw, salts.copyOfRange(0, 8), ByteArray(0)) + salts.copyOfRange(0, 16)
        val ue = aes("AES/CBC/NoPadding", hash(pw, salts.copyOfRange(8, 16), ByteArray(0)), fileKey)
        // Algorithm 9: O and OE, salted with U.
        val o = hash(pw, salts.copyOfRange(16, 24), u) + salts.copyOfRange(16, 32)
        val oe = aes("AES/CBC/NoPadding", hash(pw, salts.copyOfRange(24, 32), u), fileKey)
        // Algorithm 10: the permissions, little-endian, extended to 64 bits, then "Tadb" and 4 random bytes.
        val perms = ByteArray(16)
        for (i in 0 until 4) perms[i] = (PERMISSIONS shr (8 * i)).toByte()
        for (i in 4 until 8) perms[i] = 0xFF.toByte()
        "Tadb".toByteArray(Charsets.US_ASCII).copyInto(perms, 8)
        ByteArray(4).also(random::nextBytes).copyInto(perms, 12)
        val permsEnc = aes("AES/ECB/NoPadding", fileKey, perms)
        return "<< /Filter /Standard /V 5 /R 6 /Length 256 /P $PERMISSIONS /EncryptMetadata true " +
            "/CF << /StdCF << /Type /CryptFilter /CFM /AESV3 /AuthEvent /DocOpen /Length 32 >> >> " +
            "/StmF /StdCF /StrF /StdCF /O <${o.hex()}> /U <${u.hex()}> /OE <${oe.hex()}> " +
            "/UE <${ue.hex()}> /Perms <${permsEnc.hex()}> >>"
    }

    /** Algorithm 2.B: the revision 6 hash of [password] with [salt] and [userKey] (48 bytes for the owner, else empty). */
    private fun hash(password: ByteArray, salt: ByteArray, userKey: ByteArray): ByteArray {
        var k = MessageDigest.getInstance("SHA-256").digest(password + salt + userKey)
        var round = 0
        while (true) {
            val k1 = (password + k + userKey).let { block -> ByteArray(block.size * 64) { block[it % block.size] } }
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(k, 0, 16, "AES"), IvParameterSpec(k, 16, 16))
            val e = cipher.doFinal(k1)
            val sum = (0 until 16).sumOf { e[it].toInt() and 0xFF } % 3
            k = MessageDigest.getInstance(arrayOf("SHA-256", "SHA-384", "SHA-512")[sum]).digest(e)
            round++
            if (round >= 64 && (e.last().toInt() and 0xFF) <= round - 32) return k.copyOf(32)
        }
    }

    private fun aes(transformation: String, key: ByteArray, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        if (transformation.contains("CBC")) {
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16)))
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        }
        return cipher.doFinal(data)
    }

    private fun ByteArray.hex(): String = joinToString("") { "%02x".format(it) }
}
