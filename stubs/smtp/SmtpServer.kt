/*
 * Stands in for the mail provider's SMTP server: submission with STARTTLS on [port] (587) and implicit TLS on
 * [tlsPort] (465), on a loopback address picked per run, with its own self-signed certificate (made with the
 * JDK's keytool for that address). It speaks EHLO/HELO, STARTTLS, AUTH PLAIN and LOGIN against one login,
 * MAIL, RCPT, DATA, RSET, NOOP and QUIT, refuses mail before a login, keeps each mail it accepts as an .eml
 * file in [dir] and prints where.
 */
package stubs.smtp

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread
import kotlin.random.Random
import stubs.sip.selfSignedKeyStore

class SmtpServer(
    val user: String = "fax@example.org",
    val password: String = "mailgeheim",
    val dir: File = File.createTempFile("smtp", "").apply { delete(); mkdirs() },
    val port: Int = 587,
    val tlsPort: Int = 465,
) : Closeable {
    val host = "127.${Random.nextInt(1, 255)}.${Random.nextInt(0, 256)}.${Random.nextInt(1, 255)}"
    private val address = InetAddress.getByName(host)
    val keyStore = selfSignedKeyStore(host, "smtp", PASS)
    private val tls = SSLContext.getInstance("TLS").apply {
        init(KeyManagerFactory.getInstance("PKIX").apply { init(keyStore, PASS) }.keyManagers, null, null)
    }
    private val plainServer = ServerSocket(port, 10, address)
    private val tlsServer = tls.serverSocketFactory.createServerSocket(tlsPort, 10, address)

    /** The mails kept so far, oldest first. */
    val mails = CopyOnWriteArrayList<File>()

    /** A client context that trusts this server's certificate and those in [others], as a device with their CAs installed. */
    fun clientContext(vararg others: KeyStore): SSLContext {
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        (listOf(keyStore) + others).forEachIndexed { i, ks ->
            ks.aliases().toList().forEach { trust.setCertificateEntry("ca$i-$it", ks.getCertificate(it)) }
        }
        return SSLContext.getInstance("TLS").apply {
            init(null, TrustManagerFactory.getInstance("PKIX").apply { init(trust) }.trustManagers, null)
        }
    }

    fun start(): SmtpServer {
        for (server in listOf(plainServer, tlsServer)) thread(isDaemon = true, name = "smtp-accept") {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true, name = "smtp-session") { runCatching { Session(socket).run() }; socket.close() }
            }
        }
        return this
    }

    override fun close() {
        plainServer.close()
        tlsServer.close()
    }

    private inner class Session(private var socket: Socket) {
        private var input: InputStream = BufferedInputStream(socket.getInputStream())
        private var output: OutputStream = socket.getOutputStream()
        private var secure = socket is SSLSocket
        private var authed = false
        private var from: String? = null
        private val rcpts = mutableListOf<String>()

        fun run() {
            reply("220 $host ESMTP stand-in")
            while (true) {
                val line = readLine() ?: return
                val verb = line.substringBefore(' ').uppercase()
                val arg = line.substringAfter(' ', "")
                when (verb) {
                    "EHLO" -> {
                        val ext = mutableListOf(host, "SIZE 26214400", "8BITMIME", "AUTH PLAIN LOGIN")
                        if (!secure) ext += "STARTTLS"
                        ext.forEachIndexed { i, e -> reply("250${if (i == ext.size - 1) " " else "-"}$e") }
                    }
                    "HELO" -> reply("250 $host")
                    "STARTTLS" -> if (secure) reply("503 5.5.1 TLS already active") else {
                        reply("220 2.0.0 Ready to start TLS")
                        val s = tls.socketFactory.createSocket(socket, host, socket.port, true) as SSLSocket
                        s.useClientMode = false
                        s.startHandshake()
                        socket = s
                        input = BufferedInputStream(s.inputStream)
                        output = s.outputStream
                        secure = true
                        authed = false; from = null; rcpts.clear()
                    }
                    "AUTH" -> auth(arg)
                    "MAIL" -> when {
                        // A MAIL sent while a transaction is open just restarts it here, where a
                        // standard SMTP server answers 503 to a nested MAIL.
                        !authed -> reply("530 5.7.0 Authentication required")
                        else -> { from = addressOf(arg); rcpts.clear(); reply("250 2.1.0 OK") }
                    }
                    "RCPT" -> {
                        val to = addressOf(arg)
                        when {
                            from == null -> reply("503 5.5.1 MAIL first")
                            !Regex("[^@\\s]+@[^@\\s]+").matches(to) -> reply("550 5.1.1 No such recipient: $to")
                            else -> { rcpts += to; reply("250 2.1.5 OK") }
                        }
                    }
                    "DATA" -> if (rcpts.isEmpty()) reply("503 5.5.1 RCPT first") else {
                        reply("354 End data with <CR><LF>.<CR><LF>")
                        // The message is read with no length limit, although EHLO advertises SIZE
                        // 26214400; a server that enforces SIZE would refuse larger mail with 552.
                        val data = readData() ?: return
                        val file = File(dir, "mail-${mails.size + 1}-${System.currentTimeMillis()}.eml")
                        file.writeBytes(data)
                        mails += file
                        println("SMTP stand-in: mail from $from to ${rcpts.joinToString(", ")} kept in ${file.absolutePath}")
                        from = null; rcpts.clear()
                        reply("250 2.0.0 OK queued as ${mails.size}")
                    }
                    "RSET" -> { from = null; rcpts.clear(); reply("250 2.0.0 OK") }
                    "NOOP" -> reply("250 2.0.0 OK")
                    "QUIT" -> { reply("221 2.0.0 Bye"); return }
                    else -> reply("502 5.5.2 Command not recognized")
                }
            }
        }

        private fun auth(arg: String) {
            val parts = arg.split(' ')
            // Bad Base64, or the "*" a client sends to cancel an exchange, decodes to an empty
            // string here and ends in 535, where a standard SMTP server answers 501.
            val b64 = { s: String -> runCatching { String(Base64.getDecoder().decode(s)) }.getOrDefault("") }
            val (u, p) = when (parts[0].uppercase()) {
                "PLAIN" -> {
                    val token = parts.getOrNull(1) ?: run { reply("334 "); readLine() ?: return }
                    val fields = b64(token).split('\u0000')
                    (fields.getOrNull(1) ?: "") to (fields.getOrNull(2) ?: "")
                }
                "LOGIN" -> {
                    reply("334 " + Base64.getEncoder().encodeToString("Username:".toByteArray()))
                    val u = b64(readLine() ?: return)
                    reply("334 " + Base64.getEncoder().encodeToString("Password:".toByteArray()))
                    u to b64(readLine() ?: return)
                }
                else -> { reply("504 5.5.4 Unrecognized authentication type"); return }
            }
            // A later AUTH is accepted again, and a failed one drops an earlier login, whereas
            // servers following the SMTP AUTH extension answer 503 to any AUTH once authenticated.
            authed = u == user && p == password
            reply(if (authed) "235 2.7.0 Authentication successful" else "535 5.7.8 Authentication credentials invalid")
        }

        private fun addressOf(arg: String) = arg.substringAfter('<', arg.substringAfter(':')).substringBefore('>').trim()

        private fun reply(line: String) {
            output.write("$line\r\n".toByteArray())
            output.flush()
        }

        private fun readLine(): String? {
            val buf = ByteArrayOutputStream()
            while (true) {
                val c = input.read()
                if (c < 0) return null
                if (c == '\n'.code) return buf.toString(Charsets.UTF_8).trimEnd('\r')
                buf.write(c)
            }
        }

        /** The message up to the line with a single dot, dot-stuffing undone, lines ending in CRLF. */
        private fun readData(): ByteArray? {
            val out = ByteArrayOutputStream()
            while (true) {
                val line = readLine() ?: return null
                if (line == ".") return out.toByteArray()
                out.write((if (line.startsWith(".")) line.substring(1) else line).toByteArray())
                out.write("\r\n".toByteArray())
            }
        }
    }

    private companion object {
        val PASS = "smtpserver".toCharArray()
    }
}
