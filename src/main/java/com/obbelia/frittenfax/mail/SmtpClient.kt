/*
 * Speaks SMTP over one socket per send, in this order: connect, greeting, EHLO, optional STARTTLS
 * with a second EHLO, optional login, envelope sender and recipients, DATA and the message. The
 * socket and its two streams are shared state that open and startTls replace, and command and read
 * always use the current ones. abort may close the socket at any time. Failures before DATA become
 * SmtpExceptions chosen by connectError or by the reply code, while failures after it are marked
 * unconfirmed.
 */
package com.obbelia.frittenfax.mail

import com.obbelia.frittenfax.R
import java.io.BufferedInputStream
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.ConnectException
import java.net.Inet6Address
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import java.util.Base64
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Verschickt eine [MailMessage] über den SMTP-Server aus [settings] (RFC 5321): verschlüsselt mit
 * STARTTLS, auf Port 465 mit TLS gleich beim Verbinden; Anmeldung mit AUTH PLAIN oder LOGIN, wo ein
 * Benutzer eingetragen ist. Das Zertifikat muss gültig sein und auf den Server lauten.
 */
class SmtpClient(private val settings: MailConfig) {
    /**
     * It is volatile so that abort, called from another thread, sees the socket that open or
     * startTls set last.
     */
    @Volatile private var socket: Socket? = null
    private lateinit var input: BufferedInputStream
    private lateinit var output: OutputStream

    /**
     * Liefert den Server, über den die Mail ging. [onProgress] erfährt die geschriebenen Bytes der
     * Nachricht.
     */
    fun send(message: MailMessage, onProgress: (sentBytes: Long) -> Unit = {}): String {
        val host = settings.host.trim()
        // Only port 465 uses implicit TLS. On any other port with security on, the server must
        // offer STARTTLS; port 587, for example, connects in plain text and upgrades after the
        // first EHLO.
        val implicitTls = settings.security != MailConfig.Security.NONE && settings.port == SMTPS_PORT
        try {
            open(host, implicitTls)
            expect(read(), 220)
            var ehlo = ehlo()
            if (settings.security != MailConfig.Security.NONE && !implicitTls) {
                if (ehlo.none { it.equals("STARTTLS", true) }) {
                    throw SmtpException(R.string.mail_err_secure_failed, message = "Server bietet kein STARTTLS")
                }
                command("STARTTLS").let { expect(it, 220) }
                startTls(host)
                // The capabilities sent before TLS are not reused, and the login below reads AUTH
                // from this second reply.
                ehlo = ehlo()
            }
            if (settings.user.isNotBlank()) login(ehlo)
            expect(command("MAIL FROM:<${message.from.address}>"), 250) { reply ->
                SmtpException(R.string.mail_err_sender_rejected, listOf(message.from.address), reply.text, code = reply.code)
            }
            // Bcc addresses appear only here, in the envelope. distinct sends each address once,
            // even when it sits in several lists.
            for (rcpt in (message.to + message.cc + message.bcc).map { it.address }.distinct()) {
                expect(command("RCPT TO:<$rcpt>"), 250, 251) { reply ->
                    SmtpException(R.string.mail_err_recipient_rejected, listOf(rcpt), reply.text, code = reply.code)
                }
            }
            expect(command("DATA"), 354)
        } catch (e: SmtpException) {
            // This catch comes first so that reply errors are rethrown unchanged instead of
            // passing through connectError.
            abort()
            throw e
        } catch (e: IOException) {
            abort()
            throw connectError(e)
        }
        // Ab hier ist die Nachricht unterwegs: bricht die Verbindung ab, ist offen, ob sie ankam.
        try {
            val counting = CountingDotStuffer(output, onProgress)
            MimeWriter.write(message, counting)
            // The terminating dot bypasses the stuffer so that it is not doubled. MimeWriter ends
            // every line with CRLF, so this completes CRLF.CRLF, and the flush below pushes
            // everything out.
            output.write(".\r\n".toByteArray())
            counting.flush()
            expect(read(), 250) { reply ->
                if (reply.code == 552) SmtpException(R.string.mail_err_too_large, message = reply.text, code = reply.code)
                else SmtpException(R.string.mail_err_reply, listOf(reply.text), reply.text, code = reply.code)
            }
        } catch (e: IOException) {
            abort()
            // An SmtpException is rethrown as it is. Any other I/O failure leaves it open whether
            // the server took the mail, so it is marked unconfirmed.
            if (e is SmtpException) throw e
            throw SmtpException(R.string.mail_err_unconfirmed, message = e.message ?: "unbestätigt", cause = e, unconfirmed = true)
        }
        runCatching { command("QUIT") }
        abort()
        return host
    }

    /** Trennt die Verbindung sofort (Abbruch von außen). */
    fun abort() {
        runCatching { socket?.close() }
    }

    private fun open(host: String, tls: Boolean) {
        val plain = Socket()
        // The socket is stored before connect so that abort can also interrupt a connect that
        // hangs.
        socket = plain
        plain.connect(InetSocketAddress(host, settings.port), TIMEOUT_MS)
        plain.soTimeout = TIMEOUT_MS
        input = BufferedInputStream(plain.getInputStream())
        output = plain.getOutputStream().buffered()
        if (tls) startTls(host)
    }

    private fun startTls(host: String) {
        val tls = (SSLSocketFactory.getDefault() as SSLSocketFactory)
            .createSocket(socket, host, settings.port, true) as SSLSocket
        // The "HTTPS" algorithm makes the handshake reject any certificate that does not name
        // host.
        tls.sslParameters = tls.sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
        tls.startHandshake()
        socket = tls
        input = BufferedInputStream(tls.inputStream)
        output = tls.outputStream.buffered()
    }

    private fun ehlo(): List<String> {
        val name = runCatching {
            // This is the address literal of the local end, such as "[IPv6:fe80::1]" with any zone
            // suffix after '%' cut off, or "[localhost]" when the address cannot be read.
            socket?.localAddress?.let { if (it is Inet6Address) "IPv6:" + it.hostAddress.substringBefore('%') else it.hostAddress }
        }.getOrNull() ?: "localhost"
        val reply = command("EHLO [$name]")
        expect(reply, 250)
        return reply.lines.drop(1)
    }

    private fun login(ehlo: List<String>) {
        // This handles both "AUTH PLAIN LOGIN" and "AUTH=PLAIN LOGIN": splitting on space and '='
        // and dropping the first piece leaves PLAIN and LOGIN.
        val methods = ehlo.firstOrNull { it.startsWith("AUTH", true) }
            ?.split(' ', '=')?.drop(1)?.map { it.uppercase() }.orEmpty()
        val rejected = { reply: Reply ->
            SmtpException(R.string.mail_err_auth_rejected, message = reply.text, code = reply.code)
        }
        // PLAIN is preferred because it needs one command, carrying base64 of an empty name, NUL,
        // user, NUL and password. LOGIN sends user and password separately, each after a 334
        // prompt.
        val b64 = { s: String -> Base64.getEncoder().encodeToString(s.toByteArray()) }
        when {
            "PLAIN" in methods -> expect(command("AUTH PLAIN " + b64("\u0000${settings.user}\u0000${settings.password}")), 235, fail = rejected)
            "LOGIN" in methods -> {
                expect(command("AUTH LOGIN"), 334, fail = rejected)
                expect(command(b64(settings.user)), 334, fail = rejected)
                expect(command(b64(settings.password)), 235, fail = rejected)
            }
            else -> throw SmtpException(R.string.mail_err_no_auth, message = "Server bietet keine Anmeldung")
        }
    }

    private class Reply(val code: Int, val lines: List<String>) {
        val text get() = "$code " + lines.joinToString(" ")
    }

    private fun command(line: String): Reply {
        output.write("$line\r\n".toByteArray())
        output.flush()
        return read()
    }

    private fun read(): Reply {
        val lines = mutableListOf<String>()
        while (true) {
            val line = readLine() ?: throw IOException("Verbindung vom Server getrennt")
            // A "250-" line continues the reply, and "250 " or a bare "250" ends it. For example,
            // "250-host", "250-STARTTLS" and "250 AUTH PLAIN" give code 250 and the lines host,
            // STARTTLS and AUTH PLAIN.
            if (line.length < 3 || line.substring(0, 3).toIntOrNull() == null) throw IOException("Ungültige Antwort: $line")
            lines += line.drop(4)
            if (line.length == 3 || line[3] != '-') return Reply(line.substring(0, 3).toInt(), lines)
        }
    }

    private fun readLine(): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            // Each byte becomes one char. At the end of the stream this returns a partial line, or
            // null when nothing was read, which read turns into an IOException.
            if (c < 0) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }

    private fun expect(reply: Reply, vararg codes: Int, fail: ((Reply) -> SmtpException)? = null) {
        if (reply.code in codes) return
        throw fail?.invoke(reply)
            ?: SmtpException(R.string.mail_err_reply, listOf(reply.text), reply.text, code = reply.code)
    }

    /** Verbindungsfehler in Worte des Benutzers. */
    private fun connectError(e: IOException): SmtpException = when {
        e is UnknownHostException -> SmtpException(R.string.mail_err_unreachable, listOf(settings.host), e.toString(), e)
        e is ConnectException || e is SocketTimeoutException ->
            SmtpException(R.string.mail_err_no_connection, listOf(settings.host), e.toString(), e)
        // Name mismatches are recognised from the exception text. These tests must come before the
        // plain SSLException case, because SSLHandshakeException is a subclass of SSLException.
        e is SSLHandshakeException && e.hasCause<CertificateException>() && "name" in e.toString().lowercase() ||
            e is SSLException && "hostname" in e.toString().lowercase() ->
            SmtpException(R.string.mail_err_cert_name, listOf(settings.host), e.toString(), e)
        e is SSLHandshakeException -> SmtpException(R.string.mail_err_cert_invalid, message = e.toString(), cause = e)
        e is SSLException -> SmtpException(R.string.mail_err_secure_failed, message = e.toString(), cause = e)
        else -> SmtpException(R.string.mail_err_closed, message = e.toString(), cause = e)
    }

    private inline fun <reified T : Throwable> Throwable.hasCause(): Boolean =
        generateSequence(this) { it.cause }.any { it is T }

    /** Verdoppelt den Punkt am Zeilenanfang (RFC 5321 4.5.2) und zählt die Bytes. */
    private class CountingDotStuffer(out: OutputStream, private val onProgress: (Long) -> Unit) : FilterOutputStream(out) {
        private var count = 0L
        private var lineStart = true

        override fun write(b: Int) {
            if (lineStart && b == '.'.code) out.write('.'.code)
            out.write(b)
            lineStart = b == '\n'.code
            // Bytes are counted as MimeWriter wrote them, before stuffing, and progress is
            // reported after every 8192 of them.
            if (++count % 8192 == 0L) onProgress(count)
        }

        override fun write(b: ByteArray, off: Int, len: Int) {
            // Bytes go through one at a time so that the dot check also sees every byte written in
            // bulk.
            for (i in off until off + len) write(b[i].toInt())
        }

        override fun flush() {
            onProgress(count)
            out.flush()
        }

        /**
         * Closing only flushes, so the connection stays open for the server's final reply.
         */
        override fun close() = flush()
    }

    private companion object {
        const val SMTPS_PORT = 465
        const val TIMEOUT_MS = 30_000
    }
}
