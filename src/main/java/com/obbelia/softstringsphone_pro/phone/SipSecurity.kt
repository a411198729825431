package com.obbelia.softstringsphone_pro.phone

/**
 * Einordnung der SIP-Server-Angabe.
 */
object SipSecurity {
    private val privateV4 = Regex("^(10\\.\\d+|172\\.(1[6-9]|2\\d|3[01])|192\\.168)\\.\\d+\\.\\d+$")
    /**
     * Unanchored at the end, so it only checks the first IPv6 group.
     */
    private val localV6 = Regex("^(fe80|f[cd][0-9a-f]{2}):")

    /**
     * Liegt [server] mit hoher Wahrscheinlichkeit im Heimnetz statt im Internet?
     *
     * Heuristik ohne DNS-Auflösung. Bekannt sind
     *  - IP-Literale aus den privaten IPv4-Bereichen und Link-Local-/ULA-IPv6 und
     *  - Hostnamen, die typische Heimnetz-Namen tragen (`*.local`, `*.fritz.box`, `*.lan`, ...).
     */
    fun isHomeServer(server: String): Boolean {
        var s = server.trim().lowercase()
        s = s.removePrefix("sip:").substringBefore('/')
        val host = when {
            s.startsWith("[") -> s.substringAfter('[').substringBefore(']')
            // Exactly one colon means host:port; more colons mean an unbracketed IPv6 literal,
            // which is kept whole.
            s.count { it == ':' } == 1 -> s.substringBefore(':')
            else -> s
        }.trimEnd('.')
        if (host.isEmpty()) return false
        return host == "fritz.box" || host.endsWith(".fritz.box") ||
            host.endsWith(".local") || host.endsWith(".home.arpa") ||
            host.endsWith(".lan") ||
            host.matches(privateV4) || host.contains(localV6)
    }
}
