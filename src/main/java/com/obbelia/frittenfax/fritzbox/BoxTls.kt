package com.obbelia.frittenfax.fritzbox

import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * TLS zur Box, deren Zertifikat selbst signiert ist: vertraut wird allein dem SHA-256-Fingerabdruck
 * des Server-Zertifikats. Mit [pin] muss er übereinstimmen, ohne [pin] wird beim ersten Kontakt
 * jeder angenommen und als [learnedPin] festgehalten, damit der Aufrufer ihn sich merken kann.
 */
class BoxTls(private val pin: String?) {

    /** Der Fingerabdruck, den die Box zuletzt vorgelegt hat (Doppelpunkt-Hex, Großbuchstaben). */
    @Volatile
    var learnedPin: String? = null
        private set

    private val trustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            throw CertificateException("client certificates not used")
        }

        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            val der = chain?.firstOrNull()?.encoded ?: throw CertificateException("no certificate")
            val fp = fingerprint(der)
            if (pin != null && !same(fp, pin)) throw CertificateException("certificate changed")
            learnedPin = fp
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }

    private val factory: SSLSocketFactory = SSLContext.getInstance("TLS")
        .apply { init(null, arrayOf<TrustManager>(trustManager), null) }.socketFactory

    /**
     * Stellt [conn] auf diese Vertrauensregel um. Der Namensvergleich wird durch den Vergleich des
     * Fingerabdrucks ersetzt (die Box heißt im Zertifikat selten so, wie sie angesprochen wird);
     * Weiterleitungen sind aus, damit keine Anfrage die Box verlässt.
     */
    fun applyTo(conn: HttpsURLConnection) {
        conn.sslSocketFactory = factory
        conn.hostnameVerifier = HostnameVerifier { _, session ->
            val peer = runCatching { fingerprint(session.peerCertificates[0].encoded) }.getOrNull()
            val expected = pin ?: learnedPin
            peer != null && expected != null && same(peer, expected)
        }
        conn.instanceFollowRedirects = false
    }

    private fun same(a: String, b: String) =
        MessageDigest.isEqual(a.toByteArray(Charsets.UTF_8), b.toByteArray(Charsets.UTF_8))

    private fun fingerprint(der: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(der).joinToString(":") { "%02X".format(it) }
}
