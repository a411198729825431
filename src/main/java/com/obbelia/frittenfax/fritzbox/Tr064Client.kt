package com.obbelia.frittenfax.fritzbox

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.UserTextException
import java.net.URL
import java.security.cert.CertificateException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Minimal TR-064 client for reading the call list over raw SOAP on HTTPS. TLS reuses [BoxTls]
 * (the same self-signed pin), auth is TR-064 digest.
 *
 * [pin]: a pinned leaf SHA-256 (or null for a first contact). [learnedPin] afterwards holds what
 * the box presented — which for a first contact lets the caller remember it.
 */
class Tr064Client(
    private val creds: FritzCredentials,
    private val pin: String? = null,
    private val port: Int = PORT,
) {
    private val tls = BoxTls(pin)

    /** The leaf pin the box presented, as reported by [BoxTls]. */
    val learnedPin: String? get() = tls.learnedPin

    /** Reads call-list entries, up to [max]. */
    fun callList(max: Int = 100): List<CallEntry> {
        val xmlUrl = tag(soap(CONTACT_CONTROL, ONTEL_SERVICE, "GetCallList"), "NewCallListURL")
            ?: throw UserTextException(R.string.fx_calls_err_no_list_url, message = "No call list URL")
        // Append type=xml&max=N to the call-list URL, sent to the configured host and port.
        val url = URL(xmlUrl)
        val query = if (url.query != null) "&" else "?"
        val withParams = "https://${creds.host}:$port${url.path}" +
            (url.query?.let { "?$it" } ?: "") + "${query}type=xml&max=$max"
        return CallListParser.parse(request("GET", withParams, emptyMap(), null))
    }

    /** A SOAP call without arguments — returns the response body. */
    private fun soap(control: String, service: String, action: String): String {
        val body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
            "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
            "<s:Body><u:$action xmlns:u=\"$service\"/></s:Body></s:Envelope>"
        val headers = mapOf(
            "SOAPACTION" to "\"$service#$action\"",
            "Content-Type" to "text/xml; charset=\"utf-8\"",
        )
        return request("POST", "https://${creds.host}:$port$control", headers, body)
    }

    /** An HTTPS request with TR-064 digest authentication (one retry with the challenge). */
    private fun request(method: String, url: String, headers: Map<String, String>, body: String?): String {
        var authorization: String? = null
        // At most two attempts: the first goes without credentials, and a 401 with a digest
        // challenge lets the second carry an Authorization header. A second 401, or a 401 without
        // a parsable challenge, throws.
        for (attempt in 0..1) {
            val conn = URL(url).openConnection() as HttpsURLConnection
            try {
                tls.applyTo(conn)
                conn.requestMethod = method
                conn.connectTimeout = 5000
                conn.readTimeout = 15000
                headers.forEach { (name, value) -> conn.setRequestProperty(name, value) }
                if (authorization != null) conn.setRequestProperty("Authorization", authorization)
                if (body != null) {
                    conn.doOutput = true
                    // Kotlin's toByteArray() defaults to UTF-8, which matches the declared
                    // Content-Type charset.
                    conn.outputStream.use { it.write(body.toByteArray()) }
                }
                when (conn.responseCode) {
                    200 -> return conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                    401 -> {
                        val challenge = conn.getHeaderField("WWW-Authenticate")
                            ?.let { DigestAuth.parseChallenge(it) }
                        if (attempt == 1 || challenge == null) throw UserTextException(
                            R.string.fx_calls_err_auth,
                            message = "TR-064 authentication rejected",
                        )
                        // The digest uri is the path plus the query, so it matches what this
                        // request sends.
                        authorization = DigestAuth.authorization(
                            challenge, creds.user, creds.password, method, URL(url).file,
                        )
                    }
                    else -> throw UserTextException(
                        R.string.fx_calls_err_status,
                        listOf(conn.responseCode),
                        "TR-064 status ${conn.responseCode}",
                    )
                }
            } catch (e: SSLPeerUnverifiedException) {
                // This catch must stay before the SSLException one, because
                // SSLPeerUnverifiedException is a subclass of SSLException and would otherwise be
                // reported as a plain TLS failure.
                throw UserTextException(R.string.fx_calls_err_cert, message = "TR-064 certificate changed", cause = e)
            } catch (e: SSLException) {
                // A pin is set and a CertificateException appears somewhere in the cause chain, so
                // the box's certificate no longer matches the pin. Without a pin, any TLS error is
                // reported generically.
                if (pin != null && generateSequence<Throwable>(e) { it.cause }
                        .any { it is CertificateException }) {
                    throw UserTextException(R.string.fx_calls_err_cert, message = "TR-064 certificate changed", cause = e)
                }
                throw UserTextException(R.string.fx_calls_err_tls, message = "TR-064 TLS failed", cause = e)
            } finally {
                // Every attempt, including the one answered by 401, opens its own connection and
                // closes it here.
                conn.disconnect()
            }
        }
        throw UserTextException(R.string.fx_calls_err_no_answer, message = "TR-064: no response")
    }

    /** The content of `<tag>…</tag>` in the SOAP response, or null. */
    private fun tag(s: String, tag: String): String? =
        Regex("<$tag>(.*?)</$tag>", RegexOption.DOT_MATCHES_ALL)
            .find(s)?.groupValues?.get(1)?.trim()?.replace("&amp;", "&")
            ?.takeIf { it.isNotEmpty() }

    companion object {
        const val PORT = 49443
        private const val CONTACT_CONTROL = "/upnp/control/x_contact"
        private const val ONTEL_SERVICE = "urn:dslforum-org:service:X_AVM-DE_OnTel:1"
    }
}
