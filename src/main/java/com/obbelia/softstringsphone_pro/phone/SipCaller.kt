package com.obbelia.softstringsphone_pro.phone

import java.net.URLDecoder

/**
 * Determines the caller's number and display name from a SIP INVITE.
 *
 * Our own identity (the To display name, the number of the To URI and any
 * configured own names) is collected first, so that a name pointing at us is
 * never taken as the caller's name.
 */
object SipCaller {

    /**
     * The caller's number and display name, derived from the INVITE. [ownNames]
     * are additional names that identify us and must not be shown as the caller.
     */
    fun of(
        invite: SipMessage,
        ownNames: Collection<String> = emptyList(),
    ): Pair<String, String> {
        val fromRaw = invite.get("from")
        val toRaw = invite.get("to")

        // Our own identity as it appears in the INVITE, normalised for comparison.
        val known: Set<String> = (ownNames + displayName(toRaw) +
                numberOf(SipUtil.uriOf(toRaw)).substringBefore('@'))
            .map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()

        // Prefer the first P-Asserted-Identity entry that yields a plain number;
        // otherwise fall back to the From URI.
        val pai = invite.get("p-asserted-identity")
        val paiIdentities = pai.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val paiUris = paiIdentities.map { SipUtil.uriOf(it) }
        // A PAI entry is skipped when it reduces to "" or to user@host; the From URI is used only
        // when no entry qualifies.
        val number = numberOf(
            paiUris.firstOrNull { numberOf(it).let { n -> n.isNotEmpty() && '@' !in n } }
                ?: SipUtil.uriOf(fromRaw)
        )

        // The display name: prefer the From, then the P-Asserted-Identity labels,
        // but never a name that is empty, equals the number, is anonymous or is ours.
        fun usable(candidate: String) = candidate.isNotEmpty() && candidate != number &&
                !isAnonymous(candidate) && candidate.lowercase() !in known
        // Candidates are lowercased to match the set of our own names, which is already trimmed
        // and lowercased.
        val name = displayName(fromRaw).takeIf(::usable)
            ?: paiIdentities.asSequence().map(::displayName).firstOrNull(::usable).orEmpty()
        return number to name
    }

    /**
     * Reduce a SIP/tel URI to a dialable, comparable number.
     *
     *  * Strip the scheme and any `;params`.
     *  * Percent-decode the user part, keeping a literal `+`.
     *  * Drop formatting characters; if the result is a phone number, return it.
     *  * Otherwise return the user part, with its host when the URI has one.
     *  * Empty or anonymous user parts → "".
     */
    fun numberOf(uri: String): String {
        val core = uri.trim()
            .replace(Regex("^(sips?|tel):", RegexOption.IGNORE_CASE), "")
        // Parameters may sit in the user part before '@', so both are cut: "sip:123;isub=1@h"
        // gives user "123".
        val user = percentDecode(core.substringBefore('@').substringBefore(';')).trim()
        val host = if ('@' in core)
            // Strips parameters, headers and port from the host, so "a@h:5060;x" keeps "h".
            core.substringAfter('@').substringBefore(';').substringBefore('?').substringBefore(':').trim()
        else ""
        if (user.isEmpty()) return ""
        if (isAnonymous(user)) return ""
        val clean = user.filter { it !in "-. ()" }
        return when {
            // Only digits, '*' and '#', with an optional leading '+', count as a number, e.g. "+1
            // (555) 123-4567" becomes "+15551234567".
            clean.matches(Regex("^\\+?[0-9*#]+$")) -> clean
            // Not a plain number: keep its host so it stays addressable.
            host.isNotEmpty() -> "$user@$host"
            else -> user
        }
    }

    private fun isAnonymous(s: String): Boolean =
        s.lowercase() in setOf("anonymous", "unknown", "restricted",
            "unavailable", "private", "withheld")

    /**
     * The display name of a name-addr From/To/PAI header
     * (`"Alice" <sip:x@y>` or `Alice <sip:x@y>`), capped at 64 characters.
     * Headers without `<` yield "".
     */
    private fun displayName(header: String): String {
        // The "" default makes a header without '<' yield no name.
        val part = header.substringBefore('<', "").trim()
        if (part.isEmpty()) return ""
        return part.removeSurrounding("\"").replace("\\\"", "\"").trim().take(64)
    }

    private fun percentDecode(s: String) =
        try {
            // URLDecoder turns '+' into a space, so it is escaped first to survive as a literal
            // '+'. Malformed escapes return the input undecoded.
            URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")
        } catch (e: Exception) { s }
}
