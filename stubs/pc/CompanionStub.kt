/*
 * Stands in for the PC companion program on the user's PC: an HTTP server on a loopback address picked per run
 * (port 47474) with the protocol the app's client speaks. A phone pairs with the offer code (POST /pair, five
 * wrong codes end the offer) and gets a device key; every later request is signed with that key (HMAC-SHA256
 * over method, path, time, nonce and body hash) and refused when the signature, the time or the device is
 * wrong. It answers status (as the free edition: sending faxes through the PC needs the Pro edition), the setup
 * with the box login it holds (settings?zugang=1), its contacts (GET, and PUT of the merged list), draft uploads
 * for its scan jobs, the faxes it received (the PDFs put into received/ in [dir], with what was read), and UDP
 * questions for where it is. What it receives is kept in [dir] (contacts.json, drafts/), and it writes its
 * pairing QR code as pairing-qr.png there.
 */
package stubs.pc

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

class CompanionStub(
    val dir: File = File.createTempFile("begleiter", "").apply { delete(); mkdirs() },
    val name: String = "Büro-PC",
    /** The box login the PC holds, handed out by settings?zugang=1. */
    var box: Triple<String, String, String> = Triple("", "", ""),
    val ident: String = "+49 30 1234567",
    val header: String = "Büro Muster",
    val port: Int = 47474,
) : Closeable {
    val host = "127.${Random.nextInt(1, 255)}.${Random.nextInt(0, 256)}.${Random.nextInt(1, 255)}"
    val pcId = "pc-" + b64u(ByteArray(6).also { SecureRandom().nextBytes(it) })
    private val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    /** The offer's code, as the PC shows it. */
    val code = (1..8).map { alphabet[SecureRandom().nextInt(alphabet.length)] }.joinToString("")
    private val offerExpires = System.currentTimeMillis() / 1000 + 3600
    private var wrongCodes = 0

    /** Paired phones: device id to name and key. */
    val devices = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    private val nonces = ConcurrentHashMap.newKeySet<String>()
    private val jobs = ConcurrentHashMap<String, Long>()
    /** The received faxes read on the PC or reported read by a phone. */
    val seen = ConcurrentHashMap.newKeySet<String>()
    /** The PC's own contacts (its address book) and those others share through it. */
    @Volatile var contacts = JSONArray().put(JSONObject().put("number", "030 7654321").put("name", "Kanzlei Berg")
        .put("company", "Berg & Partner").put("updatedAt", 1_700_000_000_000))
    @Volatile var deleted = JSONObject()
    val shared = JSONArray().put(JSONObject().put("name", "Empfang").put("number", "030 1112223").put("company", "Praxis Nord"))

    val qrText = "begleiter://pair?pc=$pcId&n=${URLEncoder.encode(name, "UTF-8")}&a=$host&p=$port&c=$code&e=$offerExpires"
    val qrPng = File(dir, "pairing-qr.png")

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName(host), port), 10)
    private val udp = DatagramSocket(InetSocketAddress(InetAddress.getByName(host), port))

    fun start(): CompanionStub {
        File(dir, "drafts").mkdirs()
        File(dir, "received").mkdirs()
        writeQr(qrText, qrPng)
        http.createContext("/") { ex -> runCatching { handle(ex) }.onFailure { answer(ex, 500, JSONObject().put("error", "server")) } }
        http.start()
        thread(isDaemon = true, name = "begleiter-udp") {
            val buffer = ByteArray(1024)
            while (!udp.isClosed) {
                val packet = DatagramPacket(buffer, buffer.size)
                runCatching { udp.receive(packet) }.getOrNull() ?: break
                val q = runCatching { JSONObject(String(packet.data, 0, packet.length)) }.getOrNull() ?: continue
                if (q.optString("find") != pcId) continue
                val a = JSONObject().put("pcId", pcId).put("port", port).toString().toByteArray()
                runCatching { udp.send(DatagramPacket(a, a.size, packet.socketAddress)) }
            }
        }
        return this
    }

    /** Shows a scan job as the PC does: its QR code text, written as scan-qr.png too. */
    fun scanJob(): String {
        val job = b64u(ByteArray(6).also { SecureRandom().nextBytes(it) })
        jobs[job] = System.currentTimeMillis() / 1000 + 600
        return "begleiter://scan?pc=$pcId&j=$job&e=${jobs[job]}".also { writeQr(it, File(dir, "scan-qr.png")) }
    }

    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.readBytes()
        val path = ex.requestURI.rawPath
        val query = ex.requestURI.rawQuery?.split('&')?.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }.orEmpty()
        if (ex.requestMethod == "POST" && path == "/pair") return pair(ex, JSONObject(String(body)))
        if (!signed(ex, body)) return answer(ex, 401, JSONObject().put("error", "unpaired"))
        when ("${ex.requestMethod} $path") {
            "GET /status" -> answer(ex, 200, JSONObject().put("name", name).put("edition", "free").put("version", "1.4.2")
                .put("protocol", 1).put("faxRunning", false).put("newReceived", received().count { it.name !in seen })
                .put("features", JSONArray(listOf("settings", "contacts", "draft", "received"))))
            "GET /received" -> query["id"]?.let { id ->
                val file = received().firstOrNull { it.name == id } ?: return answer(ex, 404, JSONObject().put("error", "job"))
                ex.sendResponseHeaders(200, file.length())
                ex.responseBody.use { it.write(file.readBytes()) }
            } ?: answer(ex, 200, JSONObject().put("faxes", JSONArray(received().map {
                JSONObject().put("id", it.name).put("name", it.name).put("received", it.lastModified()).put("seen", it.name in seen)
            })))
            "PUT /received" -> JSONObject(String(body)).getJSONArray("seen").let { a ->
                (0 until a.length()).forEach { seen += a.getString(it) }
                answer(ex, 200, JSONObject().put("seen", seen.size))
            }
            "GET /settings" -> answer(ex, 200, JSONObject().put("ident", ident).put("header", header).apply {
                if (query["zugang"] == "1" && box.first.isNotBlank()) {
                    put("box", JSONObject().put("host", box.first).put("user", box.second).put("password", box.third))
                }
            })
            "GET /contacts" -> answer(ex, 200, JSONObject().put("contacts", contacts).put("deleted", deleted).put("shared", shared))
            "PUT /contacts" -> {
                val o = JSONObject(String(body))
                contacts = o.getJSONArray("contacts")
                deleted = o.optJSONObject("deleted") ?: JSONObject()
                File(dir, "contacts.json").writeText(o.toString(2))
                answer(ex, 200, JSONObject().put("contacts", contacts.length()))
            }
            "POST /draft" -> {
                val job = query["job"]
                if (job != null && (jobs.remove(job) ?: 0) < System.currentTimeMillis() / 1000) {
                    return answer(ex, 404, JSONObject().put("error", "job"))
                }
                val file = File(File(dir, "drafts"), File(query["name"] ?: "scan.pdf").name)
                file.writeBytes(body)
                println("PC companion stand-in: draft ${file.path} (${body.size} bytes)")
                answer(ex, 200, JSONObject().put("name", file.name))
            }
            // Sending faxes and the fax profiles are the Pro edition's.
            "GET /profiles", "POST /faxes" -> answer(ex, 402, JSONObject().put("error", "needs_pro"))
            else -> answer(ex, 404, JSONObject().put("error", "server"))
        }
    }

    /** The faxes the PC received: the PDFs in received/, named as the box names them. */
    private fun received() = File(dir, "received").listFiles { f -> f.name.endsWith(".pdf") }.orEmpty().sortedBy { it.name }

    private fun pair(ex: HttpExchange, o: JSONObject) {
        val now = System.currentTimeMillis() / 1000
        if (now > offerExpires || wrongCodes >= 5 || o.optString("pcId").let { it.isNotEmpty() && it != pcId }) {
            return answer(ex, 410, JSONObject().put("error", "offer"))
        }
        if (o.optString("code") != code) {
            return answer(ex, if (++wrongCodes >= 5) 429 else 403, JSONObject().put("error", if (wrongCodes >= 5) "tries" else "code"))
        }
        val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
        devices[o.getString("deviceId")] = o.optString("deviceName") to key
        println("PC companion stand-in: paired ${o.optString("deviceName")} (${o.optString("app")} ${o.optString("appVersion")})")
        answer(ex, 200, JSONObject().put("pcId", pcId).put("name", name).put("key", b64u(key))
            .put("addresses", JSONArray().put(host)).put("port", port))
    }

    /** The request carries a valid signature of a paired device, made within five minutes, with a fresh nonce. */
    private fun signed(ex: HttpExchange, body: ByteArray): Boolean {
        val h = ex.requestHeaders
        val key = devices[h.getFirst("X-Begleiter-Device") ?: return false]?.second ?: return false
        val time = h.getFirst("X-Begleiter-Time")?.toLongOrNull() ?: return false
        val nonce = h.getFirst("X-Begleiter-Nonce") ?: return false
        if (Math.abs(System.currentTimeMillis() - time) > 300_000 || !nonces.add(nonce)) return false
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }
        val digest = b64u(MessageDigest.getInstance("SHA-256").digest(body))
        val path = ex.requestURI.rawPath + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
        val expected = b64u(mac.doFinal("${ex.requestMethod}\n$path\n$time\n$nonce\n$digest".toByteArray()))
        return MessageDigest.isEqual(expected.toByteArray(), (h.getFirst("X-Begleiter-Signature") ?: "").toByteArray())
    }

    private fun answer(ex: HttpExchange, status: Int, o: JSONObject) {
        val bytes = o.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Writes the code as a PNG through the phone's Bitmap (java.awt would fix the host's AWT as headless before the device's window opens). */
    private fun writeQr(text: String, file: File) {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val image = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            image.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun b64u(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    override fun close() {
        http.stop(0)
        udp.close()
    }
}
