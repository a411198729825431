package com.obbelia.softstringsphone_pro.fritzbox

import com.obbelia.frittenfax.fritzbox.CallEntry
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.UserTextException
import java.net.URL
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * TR-064 over the box's HTTPS endpoint (port 49443): SOAP calls with
 * `Authorization: Digest`, the call list and the phonebooks — all strictly **read-only**
 * (`GetCallList`, `GetPhonebook`, `GetPhonebookList`). The TLS certificate is pinned by its
 * SHA-256 fingerprint: trusted on the first connection (TOFU) and verified against `pin`
 * on every one after.
 *
 * Credentials stay on the LAN: the request only ever goes to `creds.host`. The password
 * is only used for the Digest Authorization header.
 */
class Tr064Client(
    private val creds: FritzCredentials,
    /** SHA-256 fingerprint (colon-hex) learned from an earlier pairing; null = TOFU now. */
    private val pin: String?,
    private val port: Int = TLS_PORT,
) {
    /** Fingerprint of the certificate actually used for this client (captured for pairing). */
    @Volatile
    var learnedPin: String? = null
        private set

    /** Service descriptions (serviceType → controlURL path), lazily from `tr64desc.xml`.
     *  Falls back to the well-known control paths if the description can't be fetched. */
    @Volatile
    private var services: Map<String, String>? = null

    /** Certificate check: SHA-256 of the presented leaf cert vs. the pin (or TOFU). */
    private val trustManager = object : X509TrustManager {
        override fun checkClientTrusted(c: Array<out X509Certificate>?, a: String?) {
            // This client never presents a certificate, so client-side trust checks always fail.
            throw CertificateException("client certificates not used")
        }

        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            val der = chain?.firstOrNull()?.encoded ?: throw CertificateException("no certificate")
            val fp = fingerprint(der)
            val expected = pin
            // Both sides are compared as the exact colon-hex strings, so a pin stored in another
            // case or layout never matches.
            if (expected != null && !MessageDigest.isEqual(
                    fp.toByteArray(Charsets.UTF_8), expected.toByteArray(Charsets.UTF_8),
                )
            ) {
                throw CertificateException("certificate changed")
            }
            // Runs on every successful check. When pin is null, any certificate is accepted and
            // its fingerprint is recorded here, which is what lets the hostname verifier pass on
            // the first pairing.
            learnedPin = fp
        }

        // No CA list is advertised, because trust comes only from the fingerprint.
        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }

    private val sslFactory: SSLSocketFactory = SSLContext.getInstance("TLS")
        .apply { init(null, arrayOf<TrustManager>(trustManager), null) }.socketFactory

    // --- High-level reads -------------------------------------------------------------------

    /** The call-list. */
    fun callList(max: Int = 100): List<CallEntry> {
        val listUrl = soap(CONTACT_CONTROL, ONTEL_SERVICE, "GetCallList")
            .let { tag(it, "NewCallListURL") }
            ?: throw UserTextException(R.string.calls_err_no_list_url, message = "No call list URL")
        // Append `type=xml&max=…`; the URL may already carry a query, so extend it instead of
        // starting a new one.
        val url = boxUrl(listUrl)
        // For example, "…/calllist.lua?sid=1" becomes "…?sid=1&type=xml&max=100", while a URL with
        // no query gets "?type=xml&max=100".
        val sep = if ('?' in url) '&' else '?'
        val xml = request("GET", url + "${sep}type=xml&max=$max", emptyMap(), null)
        return CallListParser.parse(xml)
    }

    /** All phonebooks merged; contacts de-duplicated by name and number, sorted by name
     *  (or number when the name is blank). */
    fun phonebook(): List<BoxContact> {
        val listXml = soap(CONTACT_CONTROL, ONTEL_SERVICE, "GetPhonebookList")
        // For example, "1, 2,x" gives [1, 2]. An empty or unparsable list becomes [0], and at most
        // 10 IDs are read.
        val ids = tag(listXml, "NewPhonebookList").orEmpty()
            .split(',').mapNotNull { it.trim().toIntOrNull() }
            .ifEmpty { listOf(0) } // defensive: fall back to phonebook 0
            .take(10) // defensive cap
        val all = mutableListOf<BoxContact>()
        for (id in ids) {
            val bookXml = soap(CONTACT_CONTROL, ONTEL_SERVICE, "GetPhonebook",
                mapOf("NewPhonebookID" to id.toString()))
            // A phonebook without a URL is skipped instead of failing the whole merge.
            val url = tag(bookXml, "NewPhonebookURL") ?: continue
            all += PhonebookParser.parse(request("GET", boxUrl(url), emptyMap(), null), id)
        }
        // distinctBy keeps the first occurrence, so entries from lower-indexed books in ids win.
        return all.distinctBy { it.name to it.number }
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name.ifBlank { it.number } })
    }

    // --- Low-level pieces -------------------------------------------------------------------

    /** Re-point a URL the box handed us (always the LAN host) at our HTTPS port. */
    internal fun boxUrl(fromBox: String): String {
        val u = URL(fromBox)
        return "https://${creds.host}:$port${u.path}${u.query?.let { "?$it" } ?: ""}"
    }

    /** A SOAP POST with Digest auth → the response body; SOAP faults surface as [Tr064Fault]. */
    internal fun soap(
        control: String,
        service: String,
        action: String,
        args: Map<String, String> = emptyMap(),
        token: String? = null,
    ): String {
        // Only the values are escaped, so the argument keys must already be valid XML element
        // names.
        val body = args.entries.joinToString("") {
            "<${it.key}>${Tr064Xml.escape(it.value)}</${it.key}>"
        }
        val envelope = buildString {
            append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
            append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">")
            // Optional `avm:token` SOAP header.
            if (token != null) {
                append("<s:Header><avm:token xmlns:avm=\"avm.de\" s:mustUnderstand=\"1\">")
                append(Tr064Xml.escape(token)).append("</avm:token></s:Header>")
            }
            append("<s:Body><u:").append(action).append(" xmlns:u=\"").append(service).append("\">")
            append(body).append("</u:").append(action).append("></s:Body></s:Envelope>")
        }
        val headers = mapOf(
            "SOAPACTION" to "\"$service#$action\"",
            "Content-Type" to "text/xml; charset=\"utf-8\"",
        )
        // The Digest challenge happens inside request(); a SOAP fault comes back as a 500 there too.
        return request("POST", "https://${creds.host}:$port$control", headers, envelope)
    }

    /** One HTTPS request with Digest auth. Returns the response body on 200, maps error statuses,
     *  and re-challenges (at most once) with the server's `WWW-Authenticate` on a 401. */
    internal fun request(
        method: String,
        url: String,
        headers: Map<String, String>,
        body: String?,
    ): String {
        var authHeader: String? = null
        // The first attempt goes out without credentials to get the Digest challenge. The second
        // attempt reuses that challenge, and a second 401 is final.
        for (attempt in 0 until 2) {
            val conn = URL(url).openConnection() as HttpsURLConnection
            try {
                conn.sslSocketFactory = sslFactory
                // This check replaces the hostname check. The presented leaf certificate must
                // match the pin, or in TOFU mode the fingerprint that checkServerTrusted has just
                // recorded during the same handshake. A null on either side rejects the
                // connection.
                conn.hostnameVerifier = HostnameVerifier { _, session ->
                    val peer = runCatching {
                        fingerprint(session.peerCertificates[0].encoded)
                    }.getOrNull()
                    val expected = pin ?: learnedPin
                    peer != null && expected != null &&
                        MessageDigest.isEqual(
                            peer.toByteArray(Charsets.UTF_8),
                            expected.toByteArray(Charsets.UTF_8),
                        )
                }
                // With redirects off, a 3xx response falls into the generic status error.
                // Requests, and the Digest header, therefore never leave creds.host.
                conn.instanceFollowRedirects = false
                conn.requestMethod = method
                conn.connectTimeout = 5_000
                conn.readTimeout = 15_000
                headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
                if (authHeader != null) conn.setRequestProperty("Authorization", authHeader)
                if (body != null) {
                    conn.doOutput = true
                    conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
                // Handshake failures, including the pin checks, surface here as SSLException.
                val code = conn.responseCode // also drives the TLS handshake
                when (code) {
                    200 -> return conn.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
                    401 -> {
                        val challenge = conn.getHeaderField("WWW-Authenticate")
                            ?.let(DigestAuth::parseChallenge)
                        if (attempt == 1 || challenge == null) {
                            throw UserTextException(
                                R.string.calls_err_auth, message = "TR-064 authentication rejected",
                            )
                        }
                        authHeader = DigestAuth.authorization(
                            challenge, creds.user, creds.password, method, URL(url).file,
                        )
                    }
                    500 -> {
                        // The error body may be missing or unreadable. An empty string then falls
                        // through to the plain status error.
                        val err = runCatching {
                            conn.errorStream?.use { String(it.readBytes(), Charsets.UTF_8) }
                        }.getOrNull().orEmpty()
                        Tr064Xml.fault(err)?.let { throw Tr064Fault(it.first, it.second) }
                        throw UserTextException(R.string.calls_err_status, listOf(code), message = "TR-064 status $code")
                    }
                    else -> throw UserTextException(R.string.calls_err_status, listOf(code), message = "TR-064 status $code")
                }
            } catch (e: SSLPeerUnverifiedException) {
                // This must stay above the SSLException catch because it is a subclass. Here it
                // means the hostname verifier rejected the fingerprint.
                throw CertificateChangedException(e)
            } catch (e: SSLException) {
                // A rejected certificate is reported as a change only when a pin exists. In TOFU
                // mode it is a plain TLS failure.
                if (pin != null && e.hasCause<CertificateException>()) throw CertificateChangedException(e)
                throw UserTextException(R.string.box_tls_failed, message = "TR-064 TLS failed", cause = e)
            } finally {
                // Each attempt opens and closes its own connection, and the retry sends the body
                // again.
                conn.disconnect()
            }
        }
        throw UserTextException(R.string.calls_err_no_answer, message = "TR-064: no response")
    }

    private inline fun <reified T : Throwable> Throwable.hasCause(): Boolean {
        var t: Throwable? = this
        while (t != null) {
            if (t is T) return true
            t = t.cause
        }
        return false
    }

    /** Text of the first `<name>…</name>` in [xml] (entity-decoded), or null if empty/absent. */
    internal fun tag(xml: String, name: String): String? =
        Regex("<${Regex.escape(name)}>(.*?)</${Regex.escape(name)}>", RegexOption.DOT_MATCHES_ALL)
            .find(xml)?.groupValues?.get(1)?.trim()
            ?.let { Tr064Xml.unescape(it) }
            ?.takeIf { it.isNotEmpty() }

    /** Control path for [serviceType] from the box's `tr64desc.xml`, cached. Falls back to
     *  [fallback] if the description can't be fetched or lacks the service. */
    internal fun control(serviceType: String, fallback: String): String {
        // A failed fetch caches an empty map, so later calls go straight to the fallbacks without
        // fetching again.
        val map = services ?: runCatching {
            Tr064Xml.services(request("GET", "$baseUrl/tr64desc.xml", emptyMap(), null))
        }.getOrDefault(emptyMap()).also { services = it }
        // Only absolute paths are accepted, because the result is appended directly to host:port.
        return map[serviceType]?.takeIf { it.startsWith("/") } ?: fallback
    }

    internal val baseUrl: String
        get() = "https://${creds.host}:$port"

    companion object {
        const val TLS_PORT = 49443

        // Default UPnP control paths; control() prefers the controlURL from tr64desc.xml.
        // X_AVM-DE_OnTel is an alias of the contact service, so its calls use the
        // contact service's control URL.
        internal const val CONTACT_CONTROL = "/upnp/control/x_contact"
        internal const val AUTH_CONTROL = "/upnp/control/x_auth"
        internal const val VOIP_CONTROL = "/upnp/control/x_voip"

        internal const val ONTEL_SERVICE = "urn:dslforum-org:service:X_AVM-DE_OnTel:1"
        internal const val AUTH_SERVICE = "urn:dslforum-org:service:X_AVM-DE_Auth:1"
        internal const val VOIP_SERVICE = "urn:dslforum-org:service:X_VoIP:1"

        /** Colon-separated uppercase hex SHA-256 of a DER-encoded certificate. */
        fun fingerprint(der: ByteArray): String {
            val md = MessageDigest.getInstance("SHA-256").digest(der)
            // The 32 digest bytes become 95 characters, for example "0A:FF:…".
            return md.joinToString(":") { "%02X".format(it) }
        }
    }
}
