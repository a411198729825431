/*
 * Sends a message with non-ASCII headers, Cc and Bcc, a tricky body and a binary attachment
 * through SmtpClient to a local SMTP stub. It then checks the stored message text. Subject and Cc
 * must be encoded words, and Bcc must be absent. The body must be quoted-printable within 76
 * characters per line, and the attachment must be an RFC 2231 filename with Base64 content. A
 * second test checks which SmtpException cases count as temporary.
 */
package com.obbelia.frittenfax.mail

import java.io.File
import java.nio.file.Files
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.smtp.SmtpServer

@RunWith(RobolectricTestRunner::class)
class MimeWriterTest {
    /** Undoes quoted-printable: soft breaks and =XX bytes. */
    private fun unQuote(s: String): String {
        val bytes = java.io.ByteArrayOutputStream()
        // Soft line breaks, an = at the end of a line, are removed first, so they are never read
        // as an escape.
        val text = s.replace("=\r\n", "")
        var i = 0
        while (i < text.length) {
            // Each = starts two hex digits for one byte; for example =C3=BC gives bytes 0xC3 and
            // 0xBC, which the UTF-8 decoding at the end joins into one character.
            if (text[i] == '=') { bytes.write(text.substring(i + 1, i + 3).toInt(16)); i += 3 } else bytes.write(text[i++].code)
        }
        return bytes.toString(Charsets.UTF_8)
    }

    @Test
    fun theServerReceivesHeadersTextAndAttachmentIntact() = SmtpServer().start().use { smtp ->
        val dir = Files.createTempDirectory("mime").toFile()
        // (it * 7).toByte() wraps past 127, so the data holds negative bytes too, which any text
        // handling would corrupt.
        val data = ByteArray(5000) { (it * 7).toByte() }
        val file = File(dir, "x").apply { writeBytes(data) }
        // The body mixes umlauts, a line starting with a dot that SMTP dot-stuffing must keep, a
        // 199-character line that has to be wrapped, and a trailing space.
        val body = "Grüße aus Köln\n.Punkt am Anfang\n" + "lang ".repeat(40).trim() + "\nEnde "
        val message = MailMessage(
            from = MailAddress(smtp.user, "Praxis Müller"),
            to = listOf(MailAddress("a@example.org")),
            cc = listOf(MailAddress("b@example.org", "Büro")),
            bcc = listOf(MailAddress("c@example.org")),
            subject = "Fax für Sie",
            body = body,
            attachments = listOf(MailAttachment("x", "Übersicht März.pdf", "application/pdf", data.size.toLong()) to file),
        )
        var sent = 0L
        val config = MailConfig(host = smtp.host, port = smtp.port, security = MailConfig.Security.NONE,
            user = smtp.user, password = smtp.password, from = smtp.user)
        // send returns the host it delivered to and reports the bytes written through the
        // callback.
        assertEquals(smtp.host, SmtpClient(config).send(message) { sent = it })
        val eml = smtp.mails.single().readText()
        assertTrue(sent >= eml.length)
        val head = eml.substringBefore("\r\n\r\n")
        // The subject must be one RFC 2047 B-encoded word of the UTF-8 text.
        assertTrue(head, "Subject: =?UTF-8?B?" + Base64.getEncoder().encodeToString("Fax für Sie".toByteArray()) + "?=" in head)
        assertTrue(head, "Cc: =?UTF-8?B?" in head && "<b@example.org>" in head)
        // Bcc addresses get the mail but must not show up in any header.
        assertFalse("Bcc stays out of the header", "Bcc" in head || " c@example.org" in head || "<c@example.org>" in head)
        // The text part runs from the blank line after its quoted-printable header to the next
        // boundary line.
        val text = eml.substringAfter("quoted-printable\r\n\r\n").substringBefore("\r\n--")
        // 76 characters is the quoted-printable line limit.
        assertTrue(text.lines().all { it.length <= 76 })
        assertEquals(body, unQuote(text).replace("\r\n", "\n"))
        assertTrue("filename*=UTF-8''%C3%9Cbersicht%20M%C3%A4rz.pdf" in eml)
        // The attachment body starts after the blank line that follows its filename parameter, and
        // its lines are joined before Base64 decoding.
        val b64 = eml.substringAfter("filename*=").substringAfter("\r\n\r\n").substringBefore("\r\n--").replace("\r\n", "")
        assertEquals(data.toList(), Base64.getDecoder().decode(b64).toList())
    }

    @Test
    fun refusalsBeforeTheDataAreFinalOrTemporaryByTheirCodeAndNeverUnconfirmed() {
        // A 4xx reply such as 451 counts as temporary, and a 5xx reply such as 550 as final.
        assertTrue(SmtpException(0, message = "451", code = 451).isTemporary())
        assertFalse(SmtpException(0, message = "550", code = 550).isTemporary())
        // An I/O failure with delivery unconfirmed counts as not temporary.
        assertFalse(SmtpException(0, message = "cut", cause = java.io.IOException(), unconfirmed = true).isTemporary())
    }
}
