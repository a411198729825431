package com.obbelia.frittenfax.phone

object SipSecurity {
	/**
	 * Whether [server] names a host in the home network: `fritz.box` and its
	 * subdomains, `.local`, `.home.arpa` and `.lan` names, private IPv4 addresses
	 * and link-local or unique-local IPv6 addresses.
	 */
	fun isHomeServer(server: String): Boolean {
		val lower = server.trim().lowercase()
		// A bracketed IPv6 host is unwrapped, and a single colon marks host:port. A bare IPv6
		// address has several colons and stays whole.
		var host = lower.removePrefix("sip:").substringBefore('/')
		if (host.startsWith("[")) {
			host = host.substringAfter('[').substringBefore(']')
		} else if (host.count { it == ':' } == 1) {
			host = host.substringBefore(':')
		}
		// A trailing dot of a fully qualified name is ignored.
		val last = host.trimEnd('.')
		if (last.isEmpty()) return false
		return last == "fritz.box" || last.endsWith(".fritz.box") || last.endsWith(".local") ||
			last.endsWith(".home.arpa") || last.endsWith(".lan") || last.matches(privateV4) ||
			localV6.containsMatchIn(last)
	}

	/**
	 * Matches 10.x, 172.16 to 172.31 and 192.168 addresses.
	 */
	private val privateV4 = Regex("""^(10\.\d+|172\.(1[6-9]|2\d|3[01])|192\.168)\.\d+\.\d+$""")
	private val localV6 = Regex("""^(fe80|f[cd][0-9a-f]{2}):""")
}
