/*
 * Stands in for the FRITZ!Box's TR-064 interface: SOAP over HTTPS on port 49443 with HTTP Digest
 * auth (MD5, qop=auth) and the box's own self-signed certificate (made with the JDK's keytool
 * when the service starts). It serves the device description (/tr64desc.xml) and the actions
 * registered with [action] (with the call's avm:token header as [TOKEN]); GetCallList hands out a session URL for /calllist.lua, which lists
 * the calls in [RouterState].
 */
package stubs.router

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Serves TR-064 SOAP actions and the GET pages that other services register, over one HTTPS server
 * that exists only after start; SOAP calls must pass Digest auth first, and each page must check
 * its session id itself.
 */
class Tr064Service(private val host: String, private val state: RouterState) : Closeable {
    /** A SOAP action: the call's arguments in, the answer's arguments out. */
    fun interface Action {
        fun run(args: Map<String, String>): Map<String, String>
    }

    /** A SOAP fault to answer with (UPnP error code and description). */
    class Fault(val code: Int, val description: String) : Exception(description)

    private class Service(val type: String, val control: String) {
        val actions = ConcurrentHashMap<String, Action>()
    }

    private val services = ConcurrentHashMap<String, Service>()
    private val pages = ConcurrentHashMap<String, (Map<String, String>) -> String>()
    private val nonces = ConcurrentHashMap.newKeySet<String>()
    private val sessions = ConcurrentHashMap.newKeySet<String>()
    private val random = SecureRandom()
    private var server: HttpsServer? = null

    /** SHA-256 of the certificate's DER, colon-hex as the app pins it. */
    lateinit var fingerprint: String
        private set

    /** Every request the box received: "METHOD path" (for checking what the app called). */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    init {
        action(ONTEL, CONTACT_CONTROL, "GetCallList") { mapOf("NewCallListURL" to sessionUrl("/calllist.lua")) }
        page("/calllist.lua") { query ->
            checkSession(query)
            val max = query["max"]?.toIntOrNull() ?: Int.MAX_VALUE
            buildString {
                // The timestamp is always 0 in this stub, whereas the box writes the list's actual
                // time there.
                append("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><timestamp>0</timestamp>")
                for (c in state.calls.take(max)) {
                    append("<Call><Id>${c.id}</Id><Type>${c.type}</Type><Caller>${esc(c.caller)}</Caller>")
                    append("<Called>${esc(c.called)}</Called><CalledNumber>${esc(c.called)}</CalledNumber>")
                    append("<Name>${esc(c.name)}</Name><Device>${esc(c.device)}</Device>")
                    append("<Date>${c.date}</Date><Duration>${c.duration}</Duration></Call>")
                }
                append("</root>")
            }
        }
    }

    /** Registers [name] of [serviceType] at [control]; its answer arguments come from [action]. */
    fun action(serviceType: String, control: String, name: String, action: Action) {
        services.getOrPut(serviceType) { Service(serviceType, control) }.actions[name] = action
    }

    /** Registers a plain GET page (the files the box hands out by URL, e.g. a call list). */
    fun page(path: String, page: (query: Map<String, String>) -> String) {
        pages[path] = page
    }

    /** A URL of the box for [path] with a new session id (and [extra] query parameters), as the
     *  box hands out for its files. */
    fun sessionUrl(path: String, extra: String = ""): String {
        val sid = token()
        sessions += sid
        return "https://$host:$PORT$path?sid=$sid$extra"
    }

    /** Refuses a page request whose session id the box never handed out. */
    fun checkSession(query: Map<String, String>) {
        if (query["sid"] !in sessions) throw Fault(401, "Unauthorized")
    }

    fun start() {
        // Each start makes a new key pair, so in this stub the certificate and its fingerprint
        // change from run to run, whereas the box keeps its certificate across restarts.
        val keystore = File.createTempFile("router-stub", ".p12").apply { delete() }
        val pass = token().toCharArray()
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val proc = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "box", "-keyalg", "EC", "-groupname", "secp256r1",
            "-dname", "CN=fritz.box", "-validity", "3650", "-storetype", "PKCS12",
            "-keystore", keystore.path, "-storepass", String(pass), "-keypass", String(pass),
        ).redirectErrorStream(true).start()
        val out = proc.inputStream.bufferedReader().readText()
        check(proc.waitFor() == 0) { "keytool failed: $out" }
        val ks = KeyStore.getInstance("PKCS12").apply { keystore.inputStream().use { load(it, pass) } }
        keystore.delete()
        fingerprint = MessageDigest.getInstance("SHA-256").digest(ks.getCertificate("box").encoded)
            .joinToString(":") { "%02X".format(it) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, pass) }
        val tls = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        server = HttpsServer.create(InetSocketAddress(host, PORT), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            executor = Executors.newCachedThreadPool()
            createContext("/") { ex -> runCatching { handle(ex) }.onFailure { ex.close() } }
            start()
        }
    }

    override fun close() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        requests += "${ex.requestMethod} $path"
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when {
            ex.requestMethod == "GET" && path == "/tr64desc.xml" -> reply(ex, 200, description())
            ex.requestMethod == "GET" && pages.containsKey(path) -> try {
                reply(ex, 200, pages.getValue(path)(query))
            } catch (f: Fault) {
                reply(ex, 403, "")
            }
            ex.requestMethod == "POST" -> soap(ex, path)
            else -> reply(ex, 404, "")
        }
    }

    private fun soap(ex: HttpExchange, path: String) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (!authorized(ex)) {
            val nonce = token().also { nonces += it }
            ex.responseHeaders.add("WWW-Authenticate", "Digest realm=\"$REALM\", nonce=\"$nonce\", qop=\"auth\", algorithm=MD5")
            return reply(ex, 401, "")
        }
        val soapAction = ex.requestHeaders.getFirst("SOAPACTION").orEmpty().trim('"')
        val service = services[soapAction.substringBefore('#')]?.takeIf { it.control == path }
        val action = service?.actions?.get(soapAction.substringAfter('#'))
            ?: return reply(ex, 500, fault(401, "Invalid Action"))
        val args = Regex("<(New[\\w-]+)>(.*?)</\\1>", RegexOption.DOT_MATCHES_ALL).findAll(body)
            .associate { it.groupValues[1] to unesc(it.groupValues[2]) } +
            listOfNotNull(Regex("<avm:token[^>]*>(.*?)</avm:token>").find(body)?.let { TOKEN to unesc(it.groupValues[1]) })
        val out = try {
            action.run(args)
        } catch (f: Fault) {
            return reply(ex, 500, fault(f.code, f.description))
        }
        val name = soapAction.substringAfter('#')
        reply(ex, 200, buildString {
            append("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
            append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
            append("<u:${name}Response xmlns:u=\"${service.type}\">")
            out.forEach { (k, v) -> append("<$k>${esc(v)}</$k>") }
            append("</u:${name}Response></s:Body></s:Envelope>")
        })
    }

    /** Checks the Digest answer (MD5, qop=auth) against the box login; a nonce works once. */
    private fun authorized(ex: HttpExchange): Boolean {
        val header = ex.requestHeaders.getFirst("Authorization") ?: return false
        if (!header.startsWith("Digest ")) return false
        val p = Regex("""(\w+)=(?:"([^"]*)"|([^,\s]*))""").findAll(header.substringAfter("Digest "))
            .associate { it.groupValues[1] to it.groupValues[2].ifEmpty { it.groupValues[3] } }
        val nonce = p["nonce"] ?: return false
        if (!nonces.remove(nonce)) return false
        if (p["username"] != state.user || p["realm"] != REALM || p["uri"] != ex.requestURI.toString()) return false
        val ha1 = md5("${state.user}:$REALM:${state.password}")
        val ha2 = md5("${ex.requestMethod}:${p["uri"]}")
        val expected = md5("$ha1:$nonce:${p["nc"]}:${p["cnonce"]}:${p["qop"]}:$ha2")
        return p["qop"] == "auth" && p["response"] == expected
    }

    private fun description(): String = buildString {
        append("<?xml version=\"1.0\"?><root xmlns=\"urn:dslforum-org:device-1-0\"><device>")
        append("<deviceType>urn:dslforum-org:device:InternetGatewayDevice:1</deviceType>")
        // The friendly name is fixed in this stub, whereas the box reports its own model name
        // here.
        append("<friendlyName>FRITZ!Box (Stand-in)</friendlyName><serviceList>")
        services.values.forEach {
            append("<service><serviceType>${it.type}</serviceType><controlURL>${it.control}</controlURL>")
            // Every service names the same SCPD URL, which this stub does not serve (a GET of it
            // gets 404), whereas the box serves a description for each service.
            append("<SCPDURL>/scpd.xml</SCPDURL></service>")
        }
        append("</serviceList></device></root>")
    }

    private fun fault(code: Int, text: String) =
        "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" +
            "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>" +
            "<UPnPError xmlns=\"urn:dslforum-org:control-1-0\"><errorCode>$code</errorCode>" +
            "<errorDescription>${esc(text)}</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>"

    private fun reply(ex: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "text/xml; charset=\"utf-8\"")
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private fun token(): String = ByteArray(8).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        const val PORT = 49443
        const val REALM = "F!Box SOAP-Auth"
        const val CONTACT_CONTROL = "/upnp/control/x_contact"
        const val ONTEL = "urn:dslforum-org:service:X_AVM-DE_OnTel:1"
        /** The argument under which an action gets the call's second-factor token (its SOAP header). */
        const val TOKEN = "avm:token"

        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        fun unesc(s: String) = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&apos;", "'").replace("&amp;", "&")
    }
}
