package com.obbelia.frittenfax.mail

import java.io.Closeable
import java.io.OutputStream
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Writes a PDF whose pages each contain one full-bleed JPEG image using the DCTDecode filter.
 *
 * A single pass assigns each object its byte offset, then writes a cross-reference table
 * (one 20-byte entry per object) and a trailer.
 *
 * Optionally AES-256/R6-encrypted. [out] is written strictly sequentially, so the
 * output need not be seekable.
 */
class ImagePdfWriter(
    private val out: OutputStream,
    password: String? = null,
    private val random: SecureRandom = SecureRandom(),
) : Closeable {

    private val fileKey: ByteArray? = password?.let { ByteArray(32).also(random::nextBytes) }
    private val encryptDict: String? = password?.let { RevisionSix.dictionary(it, fileKey!!, random) }
    private val fileId = ByteArray(16).also(random::nextBytes)

    private var position = 0L
    private val offsets = HashMap<Int, Long>()
    private val pageRefs = mutableListOf<Int>()
    private var nextObject = FIRST_FREE
    private var finished = false

    init {
        // ISO-8859-1 writes one byte per character, so the second comment line holds bytes above
        // 127 and marks the file as binary.
        raw("%PDF-1.7\n%âãÏÓ\n".toByteArray(Charsets.ISO_8859_1))
        // When encrypting, declare Adobe extension level 8 on top of 1.7 for AES-256/R6.
        val ext = if (fileKey != null) " /Extensions << /ADBE << /BaseVersion /1.7 /ExtensionLevel 8 >> >>" else ""
        // The catalog points ahead to Pages object 2, which is only written in finish once every
        // page is known.
        writeObject(CATALOG, "<< /Type /Catalog /Pages 2 0 R$ext >>")
    }

    val pageCount: Int get() = pageRefs.size

    /**
     * Append a page drawn as a full-bleed JPEG ([pageWidth]×[pageHeight] points,
     * [pixelWidth]×[pixelHeight] pixels).
     */
    fun addPage(jpeg: ByteArray, pixelWidth: Int, pixelHeight: Int, pageWidth: Float, pageHeight: Float) {
        // Each page takes three ids, so the first page uses 4, 5 and 6.
        val imgId = nextObject  // + 0
        val contentId = nextObject + 1
        val pageId = nextObject + 2
        nextObject += 3

        writeStream(imgId, "/Type /XObject /Subtype /Image /Width $pixelWidth /Height $pixelHeight " +
            "/ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode", jpeg)

        val w = pageWidth.pt(); val h = pageHeight.pt()
        val content = "q\n$w 0 0 $h 0 0 cm\n/Im0 Do\nQ\n"
        writeStream(contentId, "", content.toByteArray(Charsets.UTF_8))

        writeObject(pageId, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] " +
            "/Contents $contentId 0 R /Resources << /XObject << /Im0 $imgId 0 R >> >> >>")
        pageRefs += pageId
    }

    fun finish() {
        if (finished) return
        finished = true
        writeObject(PAGES, "<< /Type /Pages /Count ${pageRefs.size} " +
            "/Kids [${pageRefs.joinToString(" ") { "$it 0 R" }}] >>")
        // Written without encryption, since readers need this dictionary to derive the key.
        encryptDict?.let { writeObject(ENCRYPT, it) }

        val xrefOffset = position
        // Size is one past the highest id; two pages end at id 9, giving 10.
        val size = nextObject
        val xref = StringBuilder("xref\n0 $size\n").append("0000000000 65535 f \n")
        for (id in 1 until size) {  // objects never written (e.g. no Encrypt dictionary) are listed as free
            val off = offsets[id]
            if (off == null) xref.append("0000000000 00000 f \n")
            else xref.append(String.format(Locale.US, "%010d 00000 n \n", off))
        }
        val id2 = fileId.hex()
        xref.append("trailer\n<< /Size $size /Root $CATALOG 0 R")
        if (encryptDict != null) xref.append(" /Encrypt $ENCRYPT 0 R")
        xref.append(" /ID [<$id2> <$id2>] >>\nstartxref\n$xrefOffset\n%%EOF\n")
        raw(xref.toString().toByteArray(Charsets.UTF_8))
        out.flush()
    }

    override fun close() { finish(); out.close() }

    private fun writeObject(id: Int, body: String) {
        offsets[id] = position
        raw("$id 0 obj\n$body\nendobj\n".toByteArray(Charsets.ISO_8859_1))
    }

    private fun writeStream(id: Int, dict: String, data: ByteArray) {
        // Encrypt before recording the offset so /Length gives the ciphertext size. For example,
        // 1000 bytes become a 16-byte IV plus 1008 padded bytes, so /Length is 1024.
        val payload = fileKey?.let { encryptData(data, it) } ?: data
        offsets[id] = position
        val d = if (dict.isEmpty()) "/Length ${payload.size}" else "$dict /Length ${payload.size}"
        raw("$id 0 obj\n<< $d >>\nstream\n".toByteArray(Charsets.ISO_8859_1))
        raw(payload)
        raw("\nendstream\nendobj\n".toByteArray(Charsets.ISO_8859_1))
    }

    /** Stream encryption: random 16-byte IV then AES-256-CBC/PKCS7 ciphertext. */
    private fun encryptData(data: ByteArray, fileKey: ByteArray): ByteArray {
        val iv = ByteArray(16).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(fileKey, "AES"),
            IvParameterSpec(iv))
        return iv + cipher.doFinal(data)
    }

    /**
     * Every byte must pass through here, because offsets and startxref depend on position matching
     * the bytes written so far.
     */
    private fun raw(bytes: ByteArray) { out.write(bytes); position += bytes.size }

    /**
     * Locale.US keeps a decimal point rather than a comma.
     */
    private fun Float.pt(): String = String.format(Locale.US, "%.2f", this)

    private companion object {
        const val CATALOG = 1
        const val PAGES = 2
        const val ENCRYPT = 3
        const val FIRST_FREE = 4
    }
}

private fun ByteArray.hex(): String = joinToString("") { "%02x".format(it) }
