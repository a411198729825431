package com.obbelia.softstringsphone_pro.phone

import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Adressauflösung für den SIP-Server.
 *
 * Namen aus dem Heimnetz (Suffixe wie .box, .local …) werden über den
 * LAN-Adapter aufgelöst; jeder andere Name nimmt den normalen Weg.
 *
 * Ohne expliziten Port werden Namen über DNS-SRV (_sip._udp bzw.
 * _sips._tcp / _sip._tls) nach Host:Port aufgelöst; findet sich nichts,
 * gilt der Standardport.
 */
object SipServer {

    /** Aufgelöstes Ziel: Adresse, Host für die Zertifikatsprüfung
     *  sowie ob der Server gerade außer Reichweite ist. */
    class Target(
        val address: InetSocketAddress?,
        val verifyHost: String,
        val notLocal: Boolean = false,
    )

    /** Domänenteil des Servers. */
    fun domainOf(account: SipAccount): String =
        account.server.trim().trimEnd('/').removePrefix("sip:")

    /**
     * Löst das Ziel auf. [dnsServers] liefert die DNS-Server für die
     * SRV-Abfrage; [log] nimmt diagnostische Meldungen auf.
     */
    fun resolve(
        account: SipAccount,
        domain: String,
        dnsServers: () -> List<InetAddress>,
        log: (String) -> Unit,
    ): Target {
        /**
         * An empty proxy falls back to the server domain, so a set proxy always takes precedence.
         */
        val host = account.proxy.trim().ifEmpty { domain }
        /**
         * The first group is a bracketed IPv6 address or a name without colons, so "pbx.example:5080"
         * yields host "pbx.example" and port 5080; a bare IPv6 address takes the default port.
         */
        val portFromHost = Regex("^(\\[.*\\]|[^:]*):(\\d+)$").find(host)
        val bareHost = (portFromHost?.groupValues?.get(1) ?: host)
            .trim().trimEnd('.')
        val defaultPort = if (account.secure) 5061 else 5060
        // Kandidaten: expliziter Port, sonst DNS-SRV, sonst Standardport.
        val candidates: List<Pair<String, Int>> = when {
            portFromHost != null ->
                listOf(portFromHost.groupValues[1] to portFromHost.groupValues[2].toInt())
            else -> {
                // If the DNS-server provider throws, that counts as no servers, which skips SRV
                // and leads to the default port.
                val srv = runCatching { dnsServers() }.getOrDefault(emptyList())
                val records = when {
                    srv.isEmpty() -> emptyList()
                    looksLikeIp(host) -> emptyList()
                    // Secure accounts query _sip._tls only when _sips._tcp returns no records.
                    account.secure ->
                        DnsSrv.lookup("_sips._tcp.$host", srv).ifEmpty {
                            DnsSrv.lookup("_sip._tls.$host", srv)
                        }
                    else -> DnsSrv.lookup("_sip._udp.$host", srv)
                }
                // With no SRV hits, the name itself is tried on 5061 when secure, otherwise on
                // 5060.
                records.ifEmpty { listOf(host to defaultPort) }
            }
        }
        /**
         * The home-zone check uses bareHost, so a port or a trailing dot does not change the
         * route. Home names never fall back to normal resolution.
         */
        if (isHomeName(bareHost)) {
            for ((target, port) in candidates) {
                val local = try {
                    LocalNetwork.localAddressOf(target.trimEnd('.'))
                } catch (e: Exception) {
                    null
                }
                if (local != null) return Target(InetSocketAddress(local, port), bareHost)
            }
            log("SIP: $bareHost liegt gerade nicht im Heimnetz, keine Verbindung")
            // notLocal separates "not in the home network" from the plain resolution failure
            // returned at the end.
            return Target(null, bareHost, notLocal = true)
        }
        /**
         * Candidates are tried in order and the first resolvable one wins. Errors are only logged.
         */
        for ((target, port) in candidates) {
            try {
                return Target(InetSocketAddress(address(target.trimEnd('.')), port), bareHost)
            } catch (e: Exception) {
                log("SIP-Server nicht gefunden: $target (${e.javaClass.simpleName})")
            }
        }
        return Target(null, bareHost)
    }

    /** Bevorzugt IPv4. */
    fun address(host: String): InetAddress {
        val all = InetAddress.getAllByName(host)
        // Hosts with only IPv6 addresses still resolve to their first address.
        return all.firstOrNull { it is Inet4Address } ?: all.first()
    }

    /** Lokale Zonen, die den Weg ins Heimnetz nehmen. */
    fun isHomeName(name: String): Boolean {
        val n = name.lowercase().trimEnd('.')
        return listOf(".box", ".ip", ".local", ".lan", ".home.arpa", ".internal")
            .any { n.endsWith(it) }
    }

    // für SRV-Entscheidung: IP oder Name?
    private fun looksLikeIp(s: String) = s.matches(Regex("^[0-9.]+$")) || ':' in s
}
