/*
 * Stands in for the SIP side of the app's calls: the SIP registrar/proxy of the account (REGISTER
 * and INVITE with digest authentication, over UDP and TLS) and the far end of each call (it rings and
 * answers or refuses the app's INVITEs, places INVITEs to the registered app, sends a tone or a voice
 * over RTP/SRTP, presses keys (RFC 4733), listens to the app's audio and DTMF, and ends calls with BYE); a call to one of [faxNumbers] is answered
 * by a fax machine that receives with the project's native engine, over G.711 or over T.38 after a
 * re-INVITE (its own when [t38] is set, else the app's); [sendFax] calls a registered line of the app with a fax machine that
 * sends a page. It runs on a loopback
 * address picked per run, on the SIP ports 5060 (UDP) and 5061 (TLS, with a certificate made by the
 * JDK's keytool for that address).
 */
package stubs.sip

import com.obbelia.frittenfax.fax.NativeFax
import com.obbelia.frittenfax.phone.G711
import com.obbelia.frittenfax.phone.Srtp
import com.obbelia.frittenfax.phone.SrtpKeys
import com.obbelia.frittenfax.phone.SrtpSuite
import com.obbelia.frittenfax.phone.T38Media
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.nio.file.Files
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread
import kotlin.math.sin
import kotlin.random.Random

class SipPeer(
    private val user: String,
    password: String,
    /** A loopback address picked per run, or the one of the box whose registrar this is. */
    val host: String = "127.${Random.nextInt(1, 255)}.${Random.nextInt(0, 256)}.${Random.nextInt(1, 255)}",
) : Closeable {
    /** The logins it accepts: the account's, and those a box hands it ([addAccount]). */
    private val accounts = ConcurrentHashMap(mapOf(user to password))
    val udpPort = 5060
    val tlsPort = 5061
    private val address = InetAddress.getByName(host)
    private val udp = DatagramSocket(InetSocketAddress(address, udpPort))
    val keyStore = selfSignedKeyStore(host, "peer", PASS)
    private val tls = SSLContext.getInstance("TLS").apply {
        init(KeyManagerFactory.getInstance("PKIX").apply { init(keyStore, PASS) }.keyManagers, null, null)
    }.serverSocketFactory.createServerSocket(tlsPort, 10, address) as SSLServerSocket

    /** A client context that trusts this peer's certificate, as a device with its CA installed. */
    val clientContext: SSLContext = SSLContext.getInstance("TLS").apply {
        init(null, TrustManagerFactory.getInstance("PKIX").apply { init(keyStore) }.trustManagers, null)
    }

    /** Numbers where a fax machine answers (the app's INVITE to one of them), and the faxes it received (TIFF, pages). */
    val faxNumbers = CopyOnWriteArraySet<String>()
    val faxes = CopyOnWriteArrayList<Pair<File, Int>>()
    @Volatile var faxDir: File = Files.createTempDirectory("sip-fax").toFile()
    /** Whether its fax machine moves the call to T.38 with a re-INVITE once the call is up (else G.711). */
    @Volatile var t38 = false

    /** How the far end treats the app's INVITE to [number]: a SIP status (200 answers). */
    @Volatile var answer: (String) -> Int = { 200 }
    @Volatile var ringMs = 300L
    /** Whether the app's REGISTER went through. */
    @Volatile var registered = false
    val calls = CopyOnWriteArrayList<Call>()
    private val byId = ConcurrentHashMap<String, Call>()
    /** Where each registered login of the app is reached. */
    private val bindings = ConcurrentHashMap<String, Reply>()
    private val nonce = hex(Random.nextBytes(8))
    @Volatile private var open = true

    /** Where replies go: a UDP address or a TLS connection. */
    internal inner class Reply(val to: InetSocketAddress?, val out: OutputStream?) {
        fun send(b: ByteArray) {
            if (out != null) synchronized(out) { out.write(b); out.flush() }
            else udp.send(DatagramPacket(b, b.size, to))
        }
    }

    /** One call with the app. */
    inner class Call(val id: String, val fromApp: Boolean, val number: String, val faxPage: File? = null) {
        @Volatile var state = "ringing"
        @Volatile var byeFromApp = false
        @Volatile var code = 0
        /** Frames of the app's audio with sound in them, and the DTMF keys it sent. */
        @Volatile var heard = 0
        val keys = StringBuffer()
        /** The far end's voice, played over and over in place of the tone where set (see [voice]). */
        @Volatile var voice: ShortArray? = null
        /** Keys the far end presses, sent as RFC 4733 events. */
        val toPress = java.util.concurrent.ConcurrentLinkedQueue<Char>()
        fun press(key: Char) { toPress.add(key) }
        val rtp = DatagramSocket(InetSocketAddress(address, 0))
        var remote: InetSocketAddress? = null
        /** The app's T.38 address once the fax moved there (the G.711 fax machine gives way). */
        @Volatile var image: InetSocketAddress? = null
        var tx: Srtp? = null
        var rx: Srtp? = null
        val localKeys = SrtpKeys.random()
        var pt = 8
        var dialog: Map<String, String> = emptyMap()
        internal var reply: Reply? = null
        var cseq = 1

        /** Ends the call from this side: BYE when it is up, CANCEL while it rings at the app. */
        fun bye() {
            val method = when {
                state == "active" -> "BYE"
                state == "ringing" && !fromApp -> "CANCEL"
                else -> return
            }
            state = "ended"
            request(method, this)
        }
    }

    init {
        thread(isDaemon = true, name = "sippeer-udp") {
            val buf = ByteArray(65535)
            while (open) {
                val p = DatagramPacket(buf, buf.size)
                try { udp.receive(p) } catch (e: Exception) { break }
                if (p.length > 4) handle(buf.copyOf(p.length), Reply(p.socketAddress as InetSocketAddress, null))
            }
        }
        thread(isDaemon = true, name = "sippeer-tls") {
            while (open) {
                val s = try { tls.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) {
                    val input = BufferedInputStream(s.getInputStream())
                    val reply = Reply(null, s.getOutputStream())
                    while (open) handle(frame(input) ?: break, reply)
                    s.close()
                }
            }
        }
    }

    /** Places a call to the app's login [to] (the account's by default); the returned call follows its answer. */
    fun callApp(from: String, name: String = "", to: String = user, faxPage: File? = null): Call {
        val r = bindings[to] ?: error("app not registered")
        val c = Call(hex(Random.nextBytes(6)), false, from, faxPage)
        c.reply = r
        c.dialog = mapOf(
            "from" to "\"$name\" <sip:$from@$host>;tag=${hex(Random.nextBytes(4))}",
            "to" to "<sip:$to@$host>", "target" to "sip:$to@$host")
        byId[c.id] = c
        calls.add(c)
        val sdp = sdp(c, secure = r.out != null, keys = c.localKeys)
        send(r, "INVITE sip:$to@$host SIP/2.0", listOf(
            "Via" to "SIP/2.0/${if (r.out != null) "TLS" else "UDP"} $host;branch=z9hG4bK${c.id}",
            "From" to c.dialog.getValue("from"), "To" to c.dialog.getValue("to"), "Call-ID" to c.id,
            "CSeq" to "1 INVITE", "Contact" to "<sip:peer@$host>", "Content-Type" to "application/sdp",
        ), sdp)
        return c
    }

    private fun handle(bytes: ByteArray, reply: Reply) {
        val text = String(bytes, Charsets.UTF_8)
        val head = text.substringBefore("\r\n\r\n")
        val body = text.substringAfter("\r\n\r\n", "")
        val lines = head.split("\r\n")
        val h = LinkedHashMap<String, MutableList<String>>()
        for (l in lines.drop(1)) h.getOrPut(l.substringBefore(':').trim().lowercase()) { ArrayList() }.add(l.substringAfter(':').trim())
        fun one(n: String) = h[n]?.firstOrNull().orEmpty()
        val first = lines[0]
        if (first.startsWith("SIP/2.0")) return response(first.split(" ")[1].toInt(), one("call-id"), one("to"), one("cseq"), body)
        val method = first.substringBefore(' ')
        fun respond(code: Int, reason: String, extra: List<Pair<String, String>> = emptyList(), sdp: String = "", toTag: String = "") {
            val to = one("to") + if (toTag.isNotEmpty() && ";tag=" !in one("to")) ";tag=$toTag" else ""
            send(reply, "SIP/2.0 $code $reason", h["via"].orEmpty().map { "Via" to it } + listOf(
                "From" to one("from"), "To" to to, "Call-ID" to one("call-id"), "CSeq" to one("cseq")) + extra, sdp)
        }
        when (method) {
            "REGISTER" -> {
                if (!authorized(one("authorization"), "REGISTER")) return respond(401, "Unauthorized", challenge("WWW"))
                val expires = Regex("expires=(\\d+)").find(one("contact"))?.groupValues?.get(1) ?: one("expires")
                registered = expires != "0"
                val login = one("to").substringAfter("sip:").substringBefore('@')
                if (registered) bindings[login] = reply else bindings.remove(login)
                respond(200, "OK", listOf("Contact" to "${one("contact")};expires=$expires"))
            }
            "INVITE" -> {
                byId[one("call-id")]?.let { c ->
                    // The app's re-INVITE to T.38: a fax machine takes it, unless it asks itself (491); else 488.
                    val image = T38Media.pick(body)
                    if (c.state != "active" || image == null) return
                    if (t38) return respond(491, "Request Pending")
                    if (c.number !in faxNumbers) return respond(488, "Not Acceptable Here")
                    respond(200, "OK", listOf("Contact" to "<sip:${c.number}@$host>", "Content-Type" to "application/sdp"), T38Media.sdp(host, c.rtp.localPort, 2))
                    return t38Machine(c, image)
                }
                if (!authorized(one("authorization"), "INVITE")) return respond(401, "Unauthorized", challenge("WWW"))
                val number = one("to").substringAfter("sip:").substringBefore('@')
                val c = Call(one("call-id"), true, number)
                c.reply = reply
                c.dialog = mapOf("from" to one("to") + ";tag=" + c.id.take(8), "to" to one("from"),
                    "target" to one("contact").substringAfter('<').substringBefore('>'))
                byId[c.id] = c
                calls.add(c)
                respond(100, "Trying")
                val code = answer(number)
                if (!media(c, body)) return respond(488, "Not Acceptable Here", toTag = c.id.take(8)).also { c.state = "ended" }
                respond(180, "Ringing", toTag = c.id.take(8))
                thread(isDaemon = true) {
                    Thread.sleep(ringMs)
                    if (c.state != "ringing") return@thread
                    c.code = code
                    if (code == 200) {
                        respond(200, "OK", listOf("Contact" to "<sip:$number@$host>", "Content-Type" to "application/sdp"),
                            sdp(c, reply.out != null, c.localKeys.takeIf { c.tx != null }), c.id.take(8))
                    } else {
                        c.state = "ended"
                        respond(code, "Refused", toTag = c.id.take(8))
                    }
                }
            }
            "ACK" -> byId[one("call-id")]?.let { if (it.code == 200 && it.state == "ringing") start(it) }
            "CANCEL" -> {
                respond(200, "OK")
                byId[one("call-id")]?.let { it.state = "ended"; it.code = 487 }
            }
            "BYE" -> {
                respond(200, "OK")
                byId[one("call-id")]?.let { it.byeFromApp = true; it.state = "ended" }
            }
            "INFO" -> {
                respond(200, "OK")
                byId[one("call-id")]?.keys?.append(Regex("(?i)signal\\s*=\\s*(\\S)").find(body)?.groupValues?.get(1) ?: "")
            }
            else -> respond(200, "OK")
        }
    }

    /** A response to a request of ours (INVITE to the app, BYE). */
    private fun response(code: Int, callId: String, to: String, cseq: String, body: String) {
        val c = byId[callId] ?: return
        if (!cseq.endsWith("INVITE") || code < 200) return
        val reinvite = c.state == "active"
        if (!reinvite) c.code = code
        c.dialog = c.dialog + ("to" to to)
        send(c.reply!!, "ACK ${c.dialog["target"]} SIP/2.0", listOf(
            "Via" to "SIP/2.0/UDP $host;branch=z9hG4bK${hex(Random.nextBytes(4))}",
            "From" to c.dialog.getValue("from"), "To" to to, "Call-ID" to c.id, "CSeq" to "${cseq.substringBefore(' ')} ACK"), "")
        // The answer to the fax machine's T.38 offer: T.38 where the app took it, else on with G.711.
        val image = if (code == 200) T38Media.pick(body) else null
        if (reinvite) return if (image != null) t38Machine(c, image) else faxMachine(c)
        if (code == 200 && media(c, body)) start(c) else c.state = "ended"
    }

    private fun request(method: String, c: Call, sdp: String = "") {
        send(c.reply!!, "$method ${c.dialog["target"]} SIP/2.0", listOf(
            "Via" to "SIP/2.0/UDP $host;branch=z9hG4bK${hex(Random.nextBytes(4))}",
            "From" to c.dialog.getValue("from"), "To" to c.dialog.getValue("to"), "Call-ID" to c.id,
            "CSeq" to "${++c.cseq} $method") + if (sdp.isEmpty()) emptyList() else listOf("Content-Type" to "application/sdp"), sdp)
    }

    private fun send(r: Reply, first: String, headers: List<Pair<String, String>>, body: String) {
        val sb = StringBuilder(first).append("\r\n")
        headers.forEach { (n, v) -> sb.append(n).append(": ").append(v).append("\r\n") }
        sb.append("Content-Length: ").append(body.toByteArray().size).append("\r\n\r\n").append(body)
        runCatching { r.send(sb.toString().toByteArray()) }
    }

    private fun challenge(kind: String) = listOf("$kind-Authenticate" to "Digest realm=\"peer\", nonce=\"$nonce\", qop=\"auth\", algorithm=MD5")

    /** Accepts [user] with [password] too (a box's IP phone, whose registrar this is). */
    fun addAccount(user: String, password: String) {
        accounts[user] = password
    }

    /** Checks a Digest response (RFC 2617, qop=auth) against the password of its login. */
    private fun authorized(header: String, method: String): Boolean {
        val p = Regex("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").findAll(header.substringAfter("Digest", ""))
            .associate { it.groupValues[1] to it.groupValues[2].ifEmpty { it.groupValues[3] } }
        val password = accounts[p["username"] ?: return false] ?: return false
        if (p["nonce"] != nonce) return false
        val ha1 = md5("${p["username"]}:peer:$password")
        val ha2 = md5("$method:${p["uri"]}")
        return p["response"] == md5("$ha1:$nonce:${p["nc"]}:${p["cnonce"]}:${p["qop"]}:$ha2")
    }

    /** Reads the app's SDP: address, port, G.711 type and its SRTP keys. False when nothing fits. */
    private fun media(c: Call, sdp: String): Boolean {
        val ip = Regex("c=IN IP4 (\\S+)").find(sdp)?.groupValues?.get(1) ?: return false
        val m = Regex("m=audio (\\d+) (\\S+) ([\\d ]+)").find(sdp) ?: return false
        val pts = m.groupValues[3].split(' ').mapNotNull { it.toIntOrNull() }
        c.pt = pts.firstOrNull { it == 8 || it == 0 } ?: return false
        c.remote = InetSocketAddress(ip, m.groupValues[1].toInt())
        if (m.groupValues[2] == "RTP/SAVP") {
            val inline = Regex("a=crypto:\\d+ AES_CM_128_HMAC_SHA1_80 inline:(\\S+)").find(sdp)?.groupValues?.get(1) ?: return false
            c.rx = Srtp(SrtpKeys.fromInline(inline) ?: return false, SrtpSuite.AES_CM_128_HMAC_SHA1_80)
            c.tx = Srtp(c.localKeys, SrtpSuite.AES_CM_128_HMAC_SHA1_80)
        }
        return true
    }

    private fun sdp(c: Call, secure: Boolean, keys: SrtpKeys?): String = buildString {
        val pts = if (c.fromApp) "${c.pt} 101" else "8 0 101"
        append("v=0\r\no=peer 1 1 IN IP4 $host\r\ns=peer\r\nc=IN IP4 $host\r\nt=0 0\r\n")
        append("m=audio ${c.rtp.localPort} ${if (secure && keys != null) "RTP/SAVP" else "RTP/AVP"} $pts\r\n")
        append("a=rtpmap:8 PCMA/8000\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:101 telephone-event/8000\r\n")
        if (secure && keys != null) append("a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:${keys.inline()}\r\n")
    }

    /** Media runs: a 1 kHz tone out every 20 ms, and the app's packets counted in; a fax number gets a fax machine. */
    private fun start(c: Call) {
        c.state = "active"
        if (c.faxPage != null) return faxMachine(c)
        if (c.fromApp && c.number in faxNumbers) {
            return if (t38) request("INVITE", c, T38Media.sdp(host, c.rtp.localPort, 2)) else faxMachine(c)
        }
        thread(isDaemon = true) {
            var seq = 0; var ts = 0L; var n = 0
            while (c.state == "active" && open) {
                val key = c.toPress.poll()
                if (key != null) {
                    // RFC 4733: the key's event in three packets of one timestamp, the last three with the end bit.
                    val event = "0123456789*#".indexOf(key).toByte()
                    for (i in 1..6) {
                        val duration = 160 * minOf(i, 4)
                        sendRtp(c, seq, ts, byteArrayOf(event, if (i > 3) 0x8A.toByte() else 0x0A, (duration shr 8).toByte(), duration.toByte()), 0x78, 101)
                        seq = (seq + 1) and 0xFFFF
                        Thread.sleep(20)
                    }
                    ts += 160 * 6
                    continue
                }
                val voice = c.voice
                val pcm = if (voice != null) ShortArray(160) { voice[(n * 160 + it) % voice.size] }
                else ShortArray(160) { (8000 * sin(2 * Math.PI * 1000 * (n * 160 + it) / 8000)).toInt().toShort() }
                n++
                val payload = G711.encode(pcm, law = c.pt)
                sendRtp(c, seq, ts, payload, 0x78)
                seq = (seq + 1) and 0xFFFF; ts += 160
                Thread.sleep(20)
            }
        }
        thread(isDaemon = true) {
            val buf = ByteArray(2048)
            var lastEvent = -1L
            c.rtp.soTimeout = 200
            while (c.state == "active" && open) {
                val dp = DatagramPacket(buf, buf.size)
                try { c.rtp.receive(dp) } catch (e: Exception) { continue }
                val p = c.rx?.let { it.unprotect(buf, dp.length) ?: continue } ?: buf.copyOf(dp.length)
                val pt = p[1].toInt() and 0x7F
                val payload = p.copyOfRange(12 + 4 * (p[0].toInt() and 0x0F), p.size)
                if (pt == 101) {
                    // RFC 4733: an event counts once, on its first end packet (the end is sent three times).
                    val ts = ((p[4].toLong() and 0xFF) shl 24) or ((p[5].toLong() and 0xFF) shl 16) or
                        ((p[6].toLong() and 0xFF) shl 8) or (p[7].toLong() and 0xFF)
                    if (payload[1].toInt() and 0x80 != 0 && ts != lastEvent) {
                        lastEvent = ts
                        c.keys.append("0123456789*#ABCD"[payload[0].toInt() and 0x0F])
                    }
                } else if (pt == c.pt) {
                    val pcm = G711.decode(payload, law = c.pt)
                    if (pcm.map { it.toDouble() * it }.average() > 1_000_000) c.heard++
                }
            }
        }
    }

    /** One RTP packet of [payload] to the app (SRTP where the call has keys); [ssrc] ends the stream's SSRC. */
    private fun sendRtp(c: Call, seq: Int, ts: Long, payload: ByteArray, ssrc: Byte, pt: Int = c.pt) {
        val p = ByteArray(12 + payload.size)
        p[0] = 0x80.toByte(); p[1] = pt.toByte()
        p[2] = (seq shr 8).toByte(); p[3] = seq.toByte()
        for (i in 0 until 4) p[4 + i] = (ts shr (24 - 8 * i)).toByte()
        p[8] = 0x12; p[9] = 0x34; p[10] = 0x56; p[11] = ssrc
        payload.copyInto(p, 12)
        val out = c.tx?.protect(p, p.size) ?: p
        c.remote?.let { runCatching { c.rtp.send(DatagramPacket(out, out.size, it)) } }
    }

    /**
     * Calls the app's line [to] from [from] with a fax machine that sends one page with [text] on it
     * (a TIFF it writes in [faxDir]); the machine hangs up when the fax is through.
     */
    fun sendFax(to: String, from: String, text: String): Call {
        val image = BufferedImage(1728, 1100, BufferedImage.TYPE_BYTE_BINARY)
        image.createGraphics().apply {
            color = java.awt.Color.WHITE; fillRect(0, 0, image.width, image.height)
            color = java.awt.Color.BLACK; font = Font(Font.SANS_SERIF, Font.BOLD, 64)
            text.lines().forEachIndexed { i, line -> drawString(line, 120, 200 + i * 100) }
            fillRect(120, 900, 1488, 24)
            dispose()
        }
        val bits = ByteArray(216 * image.height)
        for (y in 0 until image.height) for (x in 0 until image.width) {
            if (image.getRGB(x, y) and 0xFFFFFF == 0) bits[y * 216 + x / 8] = (bits[y * 216 + x / 8].toInt() or (0x80 shr (x % 8))).toByte()
        }
        val page = File(faxDir.apply { mkdirs() }, "page_${System.currentTimeMillis()}.tif")
        check(NativeFax.writeBilevelTiff(page.path, bits, 1728, image.height, 204f, 98f, false))
        return callApp(from, to = to, faxPage = page)
    }

    /**
     * A fax machine on the call: the project's native engine receives over G.711 in real time (20 ms
     * packets out, the app's packets in) and keeps the pages as a TIFF in [faxDir], printed when done;
     * on a call with a [Call.faxPage] it sends that page instead and hangs up when done.
     */
    private fun faxMachine(c: Call) {
        val tiff = c.faxPage ?: faxFile(c)
        val engine = NativeFax.engineCreate(c.faxPage != null, tiff.path, "SIP-Fax", "", true, 0)
        val lock = Any()
        var open = true
        thread(isDaemon = true) {
            var seq = 0; var ts = 0L
            val pcm = ShortArray(160)
            var kept = false
            while (c.state == "active" && this.open && c.image == null) {
                val status = synchronized(lock) { NativeFax.engineTxPcm(engine, pcm); NativeFax.engineStatus(engine) }
                val payload = G711.encode(pcm, law = c.pt)
                sendRtp(c, seq, ts, payload, 0x79)
                seq = (seq + 1) and 0xFFFF; ts += 160
                if (status[0] == 1 && !kept && c.faxPage != null) {
                    kept = true
                    println("SIP stand-in: fax from ${c.number} sent, ${status[2]} page(s), T.30 result ${status[1]}")
                    c.bye()
                }
                if (status[0] == 1 && !kept) kept = keep(c, tiff, status, "G.711")
                Thread.sleep(20)
            }
            synchronized(lock) { open = false; NativeFax.engineClose(engine) }
        }
        thread(isDaemon = true) {
            val buf = ByteArray(2048)
            c.rtp.soTimeout = 200
            while (c.state == "active" && this.open && c.image == null) {
                val dp = DatagramPacket(buf, buf.size)
                try { c.rtp.receive(dp) } catch (e: Exception) { continue }
                val p = c.rx?.let { it.unprotect(buf, dp.length) ?: continue } ?: buf.copyOf(dp.length)
                if ((p[1].toInt() and 0x7F) != c.pt) continue
                val pcm = G711.decode(p.copyOfRange(12 + 4 * (p[0].toInt() and 0x0F), p.size), law = c.pt)
                synchronized(lock) { if (open) NativeFax.engineRxPcm(engine, pcm, 0, pcm.size) }
            }
        }
    }

    private fun faxFile(c: Call) = File(faxDir.apply { mkdirs() }, "fax_${c.number}_${System.currentTimeMillis()}.tif")

    private fun keep(c: Call, tiff: File, status: IntArray, how: String): Boolean {
        if (status[2] > 0) faxes.add(tiff to status[2])
        println("SIP stand-in: fax to ${c.number} received over $how, ${status[2]} page(s), T.30 result ${status[1]}: $tiff")
        return true
    }

    /**
     * The fax machine after the move to T.38: the native engine receives the app's IFPs (UDPTL on
     * the call's media port, from [image]) in its own 20-ms clock and keeps the pages as [faxMachine] does.
     */
    private fun t38Machine(c: Call, image: InetSocketAddress) {
        c.image = image
        c.remote = image
        val tiff = faxFile(c)
        val engine = NativeFax.t38Create(false, tiff.path, "SIP-Fax", "", true, 0, 0,
            NativeFax.T38_RATE_TRANSFERRED_TCF, T38Media.MAX_DATAGRAM)
        thread(isDaemon = true) {
            val buf = ByteArray(2048)
            var seq = 0
            var kept = false
            var next = System.currentTimeMillis()
            c.rtp.soTimeout = 20
            while (c.state == "active" && this.open) {
                val dp = DatagramPacket(buf, buf.size)
                if (runCatching { c.rtp.receive(dp) }.isSuccess) {
                    T38Media.ifp(buf.copyOf(dp.length))?.let { (n, ifp) -> NativeFax.t38RxIfp(engine, ifp, n) }
                }
                while (System.currentTimeMillis() >= next) {
                    NativeFax.t38Tick(engine, 160)
                    next += 20
                }
                while (true) {
                    val ifp = NativeFax.t38TakeTx(engine) ?: break
                    val p = T38Media.packet(seq, ifp)
                    seq = (seq + 1) and 0xFFFF
                    runCatching { c.rtp.send(DatagramPacket(p, p.size, image)) }
                }
                val status = NativeFax.t38Status(engine)
                if (status[0] == 1 && !kept) kept = keep(c, tiff, status, "T.38")
            }
            NativeFax.t38Close(engine)
        }
    }

    override fun close() {
        open = false
        calls.forEach { it.state = "ended"; it.rtp.close() }
        udp.close()
        tls.close()
    }

    private fun frame(input: InputStream): ByteArray? {
        val head = ByteArrayOutputStream()
        var last = 0
        while (true) {
            val b = input.read()
            if (b < 0) return null
            if (head.size() == 0 && (b == 13 || b == 10)) continue
            head.write(b)
            last = (last shl 8) or b
            if (last == 0x0D0A0D0A) break
        }
        val len = Regex("(?i)content-length:\\s*(\\d+)").find(head.toString())?.groupValues?.get(1)?.toInt() ?: 0
        val body = ByteArray(len)
        var read = 0
        while (read < len) { val n = input.read(body, read, len - read); if (n < 0) return null; read += n }
        return head.toByteArray() + body
    }


    companion object {
        private val PASS = "sippeer".toCharArray()

        /**
         * A far-end voice at 8 kHz: espeak-ng's speech of [text] where Debian's espeak-ng is installed,
         * else a plain pattern of a spoken sentence (three syllable-long bursts, then a pause).
         */
        fun voice(text: String): ShortArray {
            runCatching {
                val wav = java.io.File.createTempFile("voice", ".wav")
                val p = ProcessBuilder("espeak-ng", "-v", "de", "-w", wav.path, text).redirectErrorStream(true).start()
                if (p.waitFor() == 0) {
                    val b = wav.readBytes().also { wav.delete() }
                    val rate = java.nio.ByteBuffer.wrap(b, 24, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).int
                    val pcm = ShortArray((b.size - 44) / 2) { ((b[45 + 2 * it].toInt() shl 8) or (b[44 + 2 * it].toInt() and 0xFF)).toShort() }
                    val at8k = ShortArray(pcm.size * 8000 / rate) { pcm[it * rate / 8000] }
                    return at8k + ShortArray(8000)
                }
            }
            return ShortArray(16_000) { i ->
                val burst = i / 2400
                val inBurst = i % 2400
                if (burst > 2 || inBurst >= 2000) 0
                else (6000 * sin(Math.PI * inBurst / 2000) * sin(2 * Math.PI * (180 + 40 * burst) * i / 8000)).toInt().toShort()
            }
        }
        private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
        private fun md5(s: String) = hex(MessageDigest.getInstance("MD5").digest(s.toByteArray()))
    }
}

/** A PKCS12 store with a fresh self-signed EC key for [host] (made with the JDK's keytool), for a stand-in's TLS. */
fun selfSignedKeyStore(host: String, alias: String, pass: CharArray): KeyStore {
    val file = File.createTempFile(alias, ".p12").apply { delete(); deleteOnExit() }
    val keytool = File(System.getProperty("java.home"), "bin/keytool").path
    val p = ProcessBuilder(keytool, "-genkeypair", "-alias", alias, "-keyalg", "EC", "-groupname", "secp256r1",
        "-dname", "CN=$host", "-ext", "san=ip:$host", "-validity", "2", "-storetype", "PKCS12",
        "-keystore", file.path, "-storepass", String(pass), "-keypass", String(pass)).redirectErrorStream(true).start()
    check(p.waitFor() == 0) { p.inputStream.readBytes().toString(Charsets.UTF_8) }
    return KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, pass) } }
}
