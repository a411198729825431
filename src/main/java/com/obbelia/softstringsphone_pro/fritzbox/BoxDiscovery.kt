/*
 * Discovers FRITZ!Box hosts on the local network by running an SSDP search and TCP connection
 * probes side by side on one thread pool. `discover` starts `ssdp` in the background and probes
 * each gateway address and each entry of `usualHosts`. It then merges both result sets by host,
 * with SSDP entries taking priority, and filters them through `preferIpv4`. `parseSsdp` and
 * `modelOf` turn each SSDP reply into a `FoundBox`; `probe` only checks that the TLS port accepts
 * a connection.
 */
package com.obbelia.softstringsphone_pro.fritzbox

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Findet FRITZ!Box-Adressen im lokalen Netz: per SSDP und parallel per
 * Verbindungsversuch an die Gateways und an bekannte Standardadressen.
 */
object BoxDiscovery {
    /**
     * Standard SSDP multicast group and port that M-SEARCH requests are sent to.
     */
    private const val SSDP_HOST = "239.255.255.250"
    private const val SSDP_PORT = 1900
    private const val ST = "urn:dslforum-org:device:InternetGatewayDevice:1"

    /** Where a box answers in most home networks, probed beside the gateways: its name and its
     *  factory address. */
    @Volatile var usualHosts = listOf("fritz.box", "192.168.178.1")

    fun discover(gateways: List<InetAddress> = emptyList(), timeoutMs: Int = 2500): List<FoundBox> {
        // SSDP holds one of the four threads, so at most three probes run at once and further
        // candidates wait in the queue.
        val pool = Executors.newFixedThreadPool(4)
        try {
            // SSDP im Hintergrund starten, ohne auf das Ergebnis zu warten
            val ssdpFuture = pool.submit<List<FoundBox>> { ssdp(timeoutMs) }

            // A null `hostAddress` becomes "" and is filtered out; `distinct` drops a gateway that
            // repeats a usual host.
            val candidates = (gateways.map { it.hostAddress ?: "" } + usualHosts)
                .filter { it.isNotBlank() }.distinct()
            val probes = candidates.map { host ->
                pool.submit<FoundBox?> { probe(host, minOf(timeoutMs, 1500)) }
            }

            // Insertion order keeps SSDP hits first, then probe hits in candidate order; an empty
            // map yields an empty list.
            val results = LinkedHashMap<String, FoundBox>()

            // Timeouts and task failures become null, so a failed SSDP search simply contributes
            // nothing.
            runCatching {
                ssdpFuture.get(timeoutMs.toLong() + 1000, TimeUnit.MILLISECONDS)
            }.getOrNull()?.forEach { results[it.host] = it }

            probes.forEach { f ->
                val v = runCatching {
                    f.get(timeoutMs.toLong() + 1000, TimeUnit.MILLISECONDS)
                }.getOrNull()
                // An SSDP entry for the same host is kept, since it carries the parsed model while
                // a probe's model is empty.
                if (v != null && !results.containsKey(v.host)) results[v.host] = v
            }

            return preferIpv4(results.values.toList())
        } finally {
            // Interrupts tasks still running or queued once results are collected or an exception
            // escapes.
            pool.shutdownNow()
        }
    }

    /**
     * Behält nur die Einträge mit IPv4-Adresse, wenn es welche gibt. Findet
     * sich keine IPv4-Adresse, bleibt die ursprüngliche Liste stehen.
     */
    internal fun preferIpv4(found: List<FoundBox>): List<FoundBox> {
        val v4 = found.filter { ':' !in it.host }
        return v4.ifEmpty { found }
    }

    fun ssdp(timeoutMs: Int): List<FoundBox> {
        val results = LinkedHashMap<String, FoundBox>()
        DatagramSocket().use { socket ->
            socket.soTimeout = 300
            val msg = ("M-SEARCH * HTTP/1.1\r\n" +
                "HOST: $SSDP_HOST:$SSDP_PORT\r\n" +
                "MAN: \"ssdp:discover\"\r\n" +
                "MX: 2\r\n" +
                "ST: $ST\r\n\r\n").toByteArray()
            val target = InetSocketAddress(InetAddress.getByName(SSDP_HOST), SSDP_PORT)
            val deadline = System.currentTimeMillis() + timeoutMs
            var sent = 0
            val buf = ByteArray(2048)
            while (System.currentTimeMillis() < deadline) {
                // Anfrage höchstens zweimal senden
                if (sent < 2) {
                    runCatching { socket.send(DatagramPacket(msg, msg.size, target)) }
                    sent++
                }
                val pkt = DatagramPacket(buf, buf.size)
                try {
                    socket.receive(pkt)
                } catch (e: SocketTimeoutException) {
                    // A quiet interval is not an error; the loop goes back to check the deadline
                    // and the resend.
                    continue
                } catch (e: Exception) {
                    // Any other socket error ends the search and keeps the replies already
                    // collected.
                    break
                }
                val text = String(pkt.data, 0, pkt.length)
                // Replies are keyed by host, so a later reply from the same box replaces the
                // earlier one.
                parseSsdp(text, pkt.address.hostAddress ?: "")?.let { results[it.host] = it }
            }
        }
        return results.values.toList()
    }

    fun parseSsdp(response: String, from: String): FoundBox? {
        // Splits lines ending in either CRLF or a bare LF.
        val lines = response.split("\r\n", "\n")
        if (!(lines.firstOrNull() ?: "").startsWith("HTTP/1.1 200")) return null
        val headers = lines.drop(1).mapNotNull {
            val idx = it.indexOf(':')
            // Splits at the first colon so values such as URLs keep theirs; lines without a name
            // before a colon are dropped, and names are lowercased so header case does not matter.
            if (idx <= 0) null else it.substring(0, idx).trim().lowercase() to it.substring(idx + 1).trim()
        }.toMap()
        val st = headers["st"] ?: ""
        val server = headers["server"] ?: ""
        if (!st.contains("dslforum-org", true) && !server.contains("FRITZ", true)) return null
        val loc = headers["location"]?.let { runCatching { URI(it).host }.getOrNull() }
        // IPv6-Literale stehen in der URL in [ ]; ohne Host gilt die Absenderadresse
        val host = loc?.substringAfter("[")?.substringBefore("]")?.ifBlank { null } ?: from
        return FoundBox(host, modelOf(server), true)
    }

    /** Modellname ab "FRITZ!" bis vor die Versionsnummer. */
    fun modelOf(server: String): String {
        val i = server.indexOf("FRITZ!", ignoreCase = true)
        if (i < 0) return ""
        val rest = server.substring(i)
        // Example: "X FRITZ!Box 1234 1.2.3" gives "FRITZ!Box 1234"; without a dotted three-part
        // number, everything from "FRITZ!" on is returned.
        return (Regex("^(.*?)\\s+\\d+\\.\\d+\\.\\d+").find(rest)?.groupValues?.get(1) ?: rest).trim()
    }

    fun probe(host: String, timeoutMs: Int): FoundBox? {
        return try {
            val addr = InetAddress.getByName(host)
            // Only the connect call is bounded by `timeoutMs`; name resolution above is not, and
            // any failure yields null.
            Socket().use { s -> s.connect(InetSocketAddress(addr, Tr064Client.TLS_PORT), timeoutMs) }
            // Returns the resolved address, so "fritz.box" is reported by its IP and dedupes
            // against a gateway with that IP.
            FoundBox(addr.hostAddress ?: "", "", false)
        } catch (e: Exception) {
            null
        }
    }
}
