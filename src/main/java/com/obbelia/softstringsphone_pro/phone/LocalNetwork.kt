/*
 * Decides whether a box host resolves to an address inside the local network, and picks the host
 * name and address the app should connect to. Host text first goes through cleanHost, then through
 * the injectable resolver. Each resolved address is tested with isLocal. boxHost, boxAddress and
 * requireBoxAddress all share the private box lookup, which tries the given host first and only
 * then the fallback name.
 */
package com.obbelia.softstringsphone_pro.phone

import com.obbelia.frittenfax.phone.NotLocalException
import java.net.Inet6Address
import java.net.InetAddress

/** The "keep it in the local network" gate: checks, on resolved [InetAddress]es, that the box
 *  resolves to a loopback / site-local / link-local / unique-local address. */
object LocalNetwork {

    /** True for loopback, RFC1918 IPv4 (site-local), link-local (169.254/16 and fe80::/10) and
     *  IPv6 unique-local (fc00::/7) addresses. */
    fun isLocal(address: InetAddress): Boolean =
        address.isLoopbackAddress ||
            address.isSiteLocalAddress ||   // RFC1918 IPv4
            address.isLinkLocalAddress ||   // 169.254/16 and fe80::/10
            (address is Inet6Address && (address.address[0].toInt() and 0xFE) == 0xFC)  // fc00::/7

    /** The first of [host]'s addresses that is local, or null if it has none.
     *  [resolve] is injectable so this is testable off-device (the real call is DNS). */
    fun localAddressOf(
        host: String,
        resolve: (String) -> Array<InetAddress> = { InetAddress.getAllByName(it) },
    ): InetAddress? = resolve(host).firstOrNull { isLocal(it) }

    /** Canonical host text for an address literal: trims whitespace, drops surrounding brackets and a
     *  zone suffix (`%…`), and unwraps an IPv4-mapped v6 literal to its IPv4. */
    fun cleanHost(host: String): String {
        var h = host.trim()
        // The bracket is removed before the zone cut, so "[fe80::1%wlan0]" becomes "fe80::1%wlan0"
        // and then "fe80::1".
        if (h.startsWith("[")) h = h.substring(1).substringBefore(']')
        h = h.substringBefore('%')
        // If the text is not an IPv4-mapped literal, it comes back unchanged apart from the
        // trimming above.
        return ipv4Mapped(h) ?: h
    }

    /** The IPv4 an IPv4-mapped (`::ffff:a.b.c.d`) literal wraps — only when every octet is at most
     *  255, else null. */
    private fun ipv4Mapped(h: String): String? {
        val v4 = Regex("^(?:0{0,4}:){2,6}:?[fF]{4}:(\\d{1,3}(?:\\.\\d{1,3}){3})$").find(h)
            ?: return null
        val quad = v4.groupValues[1]
        val v4o = quad.split('.')
        if (v4o.any { it.toInt() > 255 }) return null
        return quad
    }

    /** True when [host] is an IPv6 address literal (optionally bracketed). A cheap lexical test — IPv6
     *  literals carry ≥2 colons and only letters, digits, colons and dots. */
    fun isIpv6Literal(host: String): Boolean {
        val h = cleanHost(host)
        return h.count { it == ':' } >= 2 && h.all { it.isLetterOrDigit() || it == ':' || it == '.' }
    }

    /**
     * Lowercasing and trimming the trailing root dot make "Fritz.Box." match the default.
     */
    private fun isDefault(host: String): Boolean =
        host.lowercase().trimEnd('.') == DEFAULT_HOST

    /** The host name of the local box this app should talk to. See [boxAddress] for the cases. */
    fun boxHost(
        host: String,
        resolve: (String) -> Array<InetAddress> = { InetAddress.getAllByName(it) },
    ): String? = box(host, resolve)?.first

    /** The local [InetAddress] this app should connect to: the first local address [host] resolves
     *  to. If it resolves to nothing local and it's the default `fritz.box`, the fallback
     *  `fritzbox.internal` is tried. `null` when nothing local resolves. */
    fun boxAddress(
        host: String,
        resolve: (String) -> Array<InetAddress> = { InetAddress.getAllByName(it) },
    ): InetAddress? = box(host, resolve)?.second

    /** Like [boxAddress] but throws [NotLocalException] when nothing local resolves. */
    fun requireBoxAddress(
        host: String,
        resolve: (String) -> Array<InetAddress> = { InetAddress.getAllByName(it) },
    ): InetAddress = boxAddress(host, resolve) ?: throw NotLocalException(host)

    /** The shared resolution behind [boxHost]/[boxAddress]. */
    private fun box(
        host: String,
        resolve: (String) -> Array<InetAddress>,
    ): Pair<String, InetAddress>? {
        // The lookup always uses the cleaned text, and that cleaned text is what the returned pair
        // carries as its host.
        val h = cleanHost(host)
        var error: Exception? = null
        val direct = try {
            resolve(h).firstOrNull { isLocal(it) }
        } catch (e: Exception) {
            // The failure is kept rather than thrown straight away, so that the fallback still
            // gets a chance when the default host fails to resolve.
            error = e
            null
        }
        direct?.let { return h to it }
        if (isDefault(h)) {
            // runCatching discards any failure from the fallback lookup, so only the first
            // lookup's error can reach the caller.
            runCatching { resolve(ALT_HOST).firstOrNull { isLocal(it) } }
                .getOrNull()?.let { return ALT_HOST to it }
        }
        // Nothing local resolved: re-throw the lookup failure, if any.
        error?.let { throw it }
        // Reached only when no lookup threw and neither name resolved to a local address.
        return null
    }

    /** Fallback box name, tried when the default host resolves to nothing local. */
    const val ALT_HOST = "fritzbox.internal"
    /** The default box host; the only host the fallback applies to. */
    const val DEFAULT_HOST = "fritz.box"
}
