package com.obbelia.frittenfax.phone

import java.net.InetAddress
import java.net.InetSocketAddress

/** Bestimmt, wohin ein SIP-Register/Invite tatsächlich geht. */
object SipServer {

    class Target(val address: InetSocketAddress?, val verifyHost: String)

    fun domainOf(account: SipAccount): String =
        account.server.trim().trim('/').removePrefix("sip:")

    /**
     * @param dnsServers DNS-Server für die SRV-Abfrage; schlägt der Aufruf fehl,
     *     wird ohne SRV weitergemacht.
     */
    fun resolve(
        account: SipAccount,
        domain: String,
        dnsServers: () -> List<InetAddress>,
        log: (String) -> Unit,
    ): Target {
        val proxy = account.proxy.trim()
        val proxyHost = if (proxy.isEmpty()) domain else proxy
        // host:port / [v6]:port; a bare v6 address takes the default port
        val hostPort = Regex("^(\\[.*\\]|[^:]*):(\\d+)$").find(proxyHost)
        val host = hostPort?.groupValues?.get(1) ?: proxyHost
        val defaultPort = if (account.secure) 5061 else 5060

        val candidates = if (hostPort != null) {
            listOf(host to hostPort.groupValues[2].toInt())
        } else {
            val servers = runCatching { dnsServers() }.getOrDefault(emptyList())
            // SRV is skipped without DNS servers, or when the host already looks like an IP
            // literal (only digits and dots, or any colon).
            val srv = if (servers.isNotEmpty() && !looksLikeIp(proxyHost)) {
                if (account.secure) {
                    // _sips._tcp zuerst, dann _sip._tls.
                    DnsSrv.lookup("_sips._tcp.$proxyHost", servers)
                        .ifEmpty { DnsSrv.lookup("_sip._tls.$proxyHost", servers) }
                } else {
                    DnsSrv.lookup("_sip._udp.$proxyHost", servers)
                }
            } else emptyList()
            // Ohne SRV-Ergebnis der klassische Versuch Host:Standardport.
            srv.ifEmpty { listOf(proxyHost to defaultPort) }
        }
        /**
         * The first candidate that resolves is returned; failures are logged and the next one is
         * tried.
         */
        for ((targetHost, port) in candidates) {
            return try {
                // SRV targets may end in a dot.
                val addr = InetAddress.getByName(targetHost.trim('.'))
                // Verification uses the configured host, not the SRV target.
                Target(InetSocketAddress(addr, port), host.trim().trim('.'))
            } catch (e: Exception) {
                log("SIP-Server nicht gefunden: $targetHost (${e.javaClass.simpleName})")
                continue
            }
        }
        // Kein Kandidat ließ sich auflösen.
        return Target(null, host.trim().trim('.'))
    }

    private fun looksLikeIp(s: String) = s.matches(Regex("^[0-9.]+$")) || ':' in s
}
