/*
 * Turns a MailMessage into the bytes of a MIME mail on an OutputStream. write emits the headers,
 * then the body as quoted-printable, then, only when there are attachments, one base64 part per
 * file inside a multipart/mixed wrapper. Names in headers go through address and encodeWord, body
 * lines through quotedPrintable, and attachment names through cleanFileName. estimateSize gives a
 * rough byte count of that output without writing it.
 */
package com.obbelia.frittenfax.mail

import java.io.File
import java.io.OutputStream
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Eine fertige Mail: Kopf, Text und die Dateien der Anlagen. Bcc steht in keinem Kopf. */
class MailMessage(
    val from: MailAddress,
    val to: List<MailAddress>,
    val cc: List<MailAddress> = emptyList(),
    val bcc: List<MailAddress> = emptyList(),
    val replyTo: String = "",
    val subject: String,
    val body: String,
    val attachments: List<Pair<MailAttachment, File>> = emptyList(),
    val date: Long = System.currentTimeMillis(),
)

/** Schreibt Mails im MIME-Format. */
object MimeWriter {
    /**
     * Schreibt [message] als MIME-Nachricht (RFC 5322/2045) mit CRLF-Zeilen: der Text
     * quoted-printable in UTF-8, jede Anlage base64 mit ihrem Namen (RFC 2231).
     */
    fun write(message: MailMessage, out: OutputStream) {
        // Every line goes out as US-ASCII ending in CRLF, so non-ASCII text has to be encoded
        // before it reaches here.
        fun line(s: String = "") = out.write((s + "\r\n").toByteArray(Charsets.US_ASCII))
        line("Date: " + SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(Date(message.date)))
        line("From: " + address(message.from))
        line("To: " + message.to.joinToString(", ", transform = ::address))
        if (message.cc.isNotEmpty()) line("Cc: " + message.cc.joinToString(", ", transform = ::address))
        if (message.replyTo.isNotBlank()) line("Reply-To: " + message.replyTo.trim())
        line("Subject: " + encodeWord(message.subject.replace(Regex("[\r\n]+"), " ")))
        line("Message-ID: <" + UUID.randomUUID() + "@" + message.from.address.substringAfter('@') + ">")
        line("MIME-Version: 1.0")
        // This boundary cannot clash with part content. Quoted-printable writes "=" only before
        // two hex digits or a line break, and base64 has no "_", so neither can produce "=_".
        val boundary = "=_" + UUID.randomUUID().toString().replace("-", "")
        if (message.attachments.isNotEmpty()) {
            line("Content-Type: multipart/mixed; boundary=\"$boundary\"")
            line()
            line("--$boundary")
        }
        line("Content-Type: text/plain; charset=UTF-8")
        line("Content-Transfer-Encoding: quoted-printable")
        line()
        message.body.replace("\r\n", "\n").split('\n').forEach { line(quotedPrintable(it)) }
        for ((attachment, file) in message.attachments) {
            val name = cleanFileName(attachment.name)
            // The plain filename parameter gets an ASCII-only copy with quotes, backslashes and
            // other characters turned into '_'. filename* carries the full UTF-8 name,
            // percent-encoded, with "+" changed to %20 because URLEncoder writes spaces as "+".
            val ascii = name.map { if (it.code in 32..126 && it != '"' && it != '\\') it else '_' }.joinToString("")
            line("--$boundary")
            line("Content-Type: ${attachment.mime}; name=\"$ascii\"")
            line("Content-Transfer-Encoding: base64")
            line("Content-Disposition: attachment; filename=\"$ascii\"; filename*=UTF-8''" +
                URLEncoder.encode(name, "UTF-8").replace("+", "%20"))
            line()
            file.inputStream().buffered().use { input ->
                val chunk = ByteArray(57)
                while (true) {
                    val n = input.readNBytes(chunk, 0, chunk.size)
                    if (n <= 0) break
                    line(Base64.getEncoder().encodeToString(chunk.copyOf(n)))
                }
            }
        }
        if (message.attachments.isNotEmpty()) line("--$boundary--")
    }

    /** Ungefähre Größe der geschriebenen Nachricht in Bytes (für den Fortschritt). */
    fun estimateSize(message: MailMessage): Long =
        1024L + message.body.toByteArray().size * 3L / 2 +
            message.attachments.sumOf { (_, file) -> 300L + file.length() * 4 / 3 * 78 / 76 }

    /** "Name <a@b.de>", der Name als encoded word, wo er nicht rein ASCII ist. */
    private fun address(a: MailAddress): String =
        if (a.name.isBlank()) a.address else encodeWord(a.name.replace("\"", "")).let {
            // A pure-ASCII name is quoted after its own quotes are removed, but an encoded word
            // has to stand unquoted, as in "=?UTF-8?B?...?= <address>".
            if (it.startsWith("=?")) "$it <${a.address}>" else "\"$it\" <${a.address}>"
        }

    /**
     * The whole text becomes one UTF-8 base64 encoded word as soon as any character lies outside
     * printable ASCII. An empty text is returned unchanged.
     */
    private fun encodeWord(text: String): String =
        if (text.all { it.code in 32..126 }) text
        else "=?UTF-8?B?" + Base64.getEncoder().encodeToString(text.toByteArray()) + "?="

    /** Eine Textzeile quoted-printable, weich umbrochen nach höchstens 76 Zeichen. */
    private fun quotedPrintable(text: String): String {
        val bytes = text.toByteArray()
        val sb = StringBuilder()
        var width = 0
        bytes.forEachIndexed { i, b ->
            val c = b.toInt() and 0xff
            val last = i == bytes.size - 1
            // Printable ASCII other than '=' stays literal, and so does a '.' unless it opens a
            // line. Space and tab stay literal except as the last byte, where they become =20 or
            // =09.
            val plain = c in 33..126 && c != '='.code && !(c == '.'.code && width == 0) ||
                (c == ' '.code || c == '\t'.code) && !last
            val piece = if (plain) c.toChar().toString() else "=%02X".format(c)
            // A width of 75 plus the "=" of the soft break gives at most 76 characters. For
            // example, 80 letters give 75 letters and "=", then a break, then the last 5 letters.
            if (width + piece.length > 75) { sb.append("=\r\n"); width = 0 }
            sb.append(piece)
            width += piece.length
        }
        return sb.toString()
    }

    /**
     * Ein Dateiname, wie er als Anlage in der Mail stehen darf: nur der letzte Pfadteil, ohne
     * Steuerzeichen und ohne Zeichen, die in Kopfzeilen oder Dateisystemen stören, Leerraum
     * zusammengefasst, höchstens [MAX_NAME] Zeichen (die Endung bleibt).
     */
    fun cleanFileName(name: String): String {
        // Keeps only the part after the last slash or backslash, so "C:\docs\report.pdf" becomes
        // "report.pdf".
        val last = name.substringAfterLast('/').substringAfterLast('\\')
        val clean = last.filterNot { it.isISOControl() || it in "\"*:<>?|" }
            .replace(Regex("\\s+"), " ").trim().trim('.')
        if (clean.isEmpty()) return FALLBACK
        if (clean.length <= MAX_NAME) return clean
        // A long name keeps its extension, cut to at most 10 characters. A 120-character stem with
        // ".pdf" becomes its first 96 characters plus ".pdf", exactly 100 in all. A name without a
        // dot is simply cut to 100.
        val ext = clean.substringAfterLast('.', "").take(10)
        return if (ext.isEmpty() || ext.length == clean.length) clean.take(MAX_NAME)
        else clean.substringBeforeLast('.').take(MAX_NAME - ext.length - 1).trimEnd() + "." + ext
    }

    private const val MAX_NAME = 100
    private const val FALLBACK = "Anhang"
}
