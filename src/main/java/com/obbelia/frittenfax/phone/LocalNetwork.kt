/*
 * Decides whether a host names a device on the local network, and picks which name and address to
 * use for the box. Input goes through cleanHost, which strips brackets, ports and zone ids and
 * collapses IPv4-mapped literals. It then goes through box, which resolves the cleaned name with
 * the injected resolver and keeps the first address isLocal accepts. boxHost, boxAddress and
 * requireBoxAddress share that one path and differ only in what they return or throw.
 */
package com.obbelia.frittenfax.phone

import java.net.Inet6Address
import java.net.InetAddress

/**
 * Pure helpers for the local-network boundary the client enforces.
 *
 * Hosts are only accepted when they resolve to a loopback, site-local,
 * link-local or unique-local address. The resolver is injected everywhere,
 * so the policy can be checked without touching a socket.
 */
object LocalNetwork {

    /**
     * True if [address] is loopback, site-local, link-local or an IPv6
     * unique-local address, never an Internet-routable one.
     */
    fun isLocal(address: InetAddress): Boolean {
        if (address.isLoopbackAddress || address.isSiteLocalAddress || address.isLinkLocalAddress) {
            return true
        }
        // Unique-local IPv6 fc00::/7 is not covered by isSiteLocalAddress.
        if (address is Inet6Address) {
            // The first byte is masked to 0..255 because Kotlin bytes are signed. For fd00::1 the
            // first byte is 0xFD, and 0xFD and 0xFE gives 0xFC, so the address counts as local.
            val first = address.address[0].toInt() and 0xFF
            if ((first and 0xFE) == 0xFC) return true
        }
        return false
    }

    /**
     * The first local address among the resolutions of [host], or null.
     * The resolver is injected so the policy is testable.
     */
    fun localAddressOf(
        host: String,
        resolve: (String) -> Array<InetAddress> = { InetAddress.getAllByName(it) },
    ): InetAddress? = resolve(host).firstOrNull(::isLocal)

    /**
     * The host stripped of anything that breaks parsing or evades the
     * local-only check: surrounding whitespace, IPv6 brackets around a literal
     * ([fd00::1]), anything after the closing bracket such as a port ([::1]:80),
     * an IPv6 zone id (fe80::1%wlan0), and an IPv4-mapped IPv6 literal
     * (::ffff:127.0.0.1) collapsed to its IPv4.
     */
    fun cleanHost(host: String): String {
        var s = host.trim()
        // Dropping the bracket and everything after the closing one turns [::1]:80 into ::1.
        if (s.startsWith("[")) s = s.substring(1).substringBefore(']')
        // Runs after the bracket step, so [fe80::1%wlan0] ends as fe80::1.
        s = s.substringBefore('%')
        // If the host is not a valid mapped literal, it is returned unchanged.
        ipv4Mapped(s)?.let { return it }
        return s
    }

    /**
     * Matches zero groups followed by ffff and a dotted quad, as in ::ffff:127.0.0.1. Group 1
     * captures the dotted quad.
     */
    private val mapped = Regex("""^(?:0{0,4}:){2,6}:?[fF]{4}:(\d{1,3}(?:\.\d{1,3}){3})$""")

    /** The embedded IPv4 of a valid IPv4-mapped IPv6 literal, or null. */
    private fun ipv4Mapped(s: String): String? {
        val v4 = mapped.matchEntire(s)?.groupValues?.get(1) ?: return null
        return if (v4.split('.').all { it.toInt() <= 255 }) v4 else null
    }

    /**
     * True if the cleaned [host] is an IPv6 literal: at least two colons and
     * only letters, digits, colons and dots. IPv4-mapped literals are
     * collapsed to IPv4 by [cleanHost] and therefore do not count.
     */
    fun isIpv6Literal(host: String): Boolean {
        val clean = cleanHost(host)
        // A hostname such as fritz.box has no colons and fails here, while ::1 has two and passes.
        if (clean.count { it == ':' } < 2) return false
        return clean.all { it.isLetterOrDigit() || it == ':' || it == '.' }
    }

    /** The Fritz!Box's default hostname. */
    const val DEFAULT_HOST = "fritz.box"

    /** Alternative box name tried when the default hostname does not resolve locally. */
    const val ALT_HOST = "fritzbox.internal"

    /**
     * The host the app should use on this network as (picked host, resolved
     * local address), or null when neither is reachable.
     *
     * Order: the user's host as given first (a literal IP resolves to itself),
     * then [ALT_HOST] when the host is the default hostname. Other hosts are
     * never substituted. If resolving the user's host failed and no
     * alternative was found, that failure is rethrown.
     */
    fun boxHost(
        host: String,
        resolve: (String) -> Array<InetAddress> = { InetAddress.getAllByName(it) },
    ): String? = box(host, resolve)?.first

    /**
     * Same as [boxHost], returning the resolved address so callers can pin
     * sockets to it.
     */
    fun boxAddress(
        host: String,
        resolve: (String) -> Array<InetAddress> = { InetAddress.getAllByName(it) },
    ): InetAddress? = box(host, resolve)?.second

    /** Strict variant of [boxAddress] for callers that need error semantics. */
    fun requireBoxAddress(
        host: String,
        resolve: (String) -> Array<InetAddress> = { InetAddress.getAllByName(it) },
    ): InetAddress = boxAddress(host, resolve) ?: throw NotLocalException(host)

    private fun box(
        host: String,
        resolve: (String) -> Array<InetAddress>,
    ): Pair<String, InetAddress>? {
        val primary = cleanHost(host)
        var failure: Exception? = null
        // The failure is held instead of thrown, so the alternative name can still be tried first.
        val first = try {
            resolve(primary).firstOrNull(::isLocal)
        } catch (e: Exception) {
            failure = e
            null
        }
        if (first != null) return primary to first
        if (isDefault(primary)) {
            // Errors from resolving ALT_HOST are swallowed, so a caller sees the primary host's
            // failure rather than the alternative's.
            runCatching {
                resolve(ALT_HOST).firstOrNull(::isLocal)
            }.getOrNull()?.let { return ALT_HOST to it }
        }
        // When the primary resolved but gave no local address, failure is null and the result is
        // null, not an exception.
        if (failure != null) throw failure
        return null
    }

    /** True for the default hostname, ignoring case and a trailing root dot. */
    private fun isDefault(host: String): Boolean {
        val name = host.lowercase()
        // FRITZ.BOX. lowercases and trims to fritz.box, so it counts as the default.
        return name.trimEnd('.') == DEFAULT_HOST
    }
}
