package com.obbelia.begleiter

import java.net.URLDecoder

/**
 * An offer to pair with a PC: from the QR code the companion program shows
 * (`begleiter://pair?pc=ID&n=NAME&a=ADDRESS,ADDRESS&p=PORT&c=CODE&e=EXPIRY`, expiry in epoch
 * seconds) or from its address and code typed in (then the PC's id and name are not known yet).
 */
data class PairOffer(
    val pcId: String,
    val name: String,
    val addresses: List<String>,
    val port: Int,
    val code: String,
) {
    val host: String get() = addresses.first()

    enum class Problem { NOT_PAIRING, FORMAT, EXPIRED, ADDRESS, CODE }

    class Invalid(val problem: Problem) : Exception(problem.name)

    companion object {
        const val DEFAULT_PORT = 47474
        private const val PREFIX = "begleiter://pair?"
        private val CODE = Regex("[A-Z0-9]{6,12}")
        private val HOST = Regex("[A-Za-z0-9._:%-]+")

        fun isPairing(text: String): Boolean = text.trim().startsWith(PREFIX)

        fun parseQr(text: String, now: Long = System.currentTimeMillis()): PairOffer {
            if (!isPairing(text)) throw Invalid(Problem.NOT_PAIRING)
            val q = query(text.trim().removePrefix(PREFIX))
            val addresses = q["a"]?.split(',')?.filter { it.isNotBlank() }.orEmpty()
            val port = q["p"]?.toIntOrNull()
            val expiry = q["e"]?.toLongOrNull()
            val code = normalCode(q["c"].orEmpty())
            if (q["pc"].isNullOrBlank() || addresses.isEmpty() || port == null || port !in 1..65535 ||
                expiry == null || !CODE.matches(code)
            ) throw Invalid(Problem.FORMAT)
            if (expiry * 1000 < now) throw Invalid(Problem.EXPIRED)
            return PairOffer(q.getValue("pc"), q["n"].orEmpty(), addresses, port, code)
        }

        /** [address] is a host or IP, optionally with `:port` (IPv6 in brackets). */
        fun fromCode(address: String, code: String): PairOffer {
            val a = address.trim()
            val (host, portText) = when {
                a.startsWith("[") -> a.substring(1).substringBefore(']') to
                    a.substringAfter(']', "").removePrefix(":").ifEmpty { null }
                a.count { it == ':' } == 1 -> a.substringBefore(':') to a.substringAfter(':')
                else -> a to null
            }
            val port = if (portText == null) DEFAULT_PORT else portText.toIntOrNull() ?: -1
            if (!HOST.matches(host) || port !in 1..65535) throw Invalid(Problem.ADDRESS)
            val c = normalCode(code)
            if (!CODE.matches(c)) throw Invalid(Problem.CODE)
            return PairOffer("", "", listOf(host), port, c)
        }

        /** Spaces and dashes that make a code easier to read do not count. */
        private fun normalCode(code: String) = code.uppercase().filterNot { it == '-' || it.isWhitespace() }
    }
}

/** The query parameters of a companion code, decoded. */
internal fun query(text: String): Map<String, String> = text.split('&').filter { '=' in it }.associate {
    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
}

/** What the PC gave the phone for a pairing: its id and name, where it is, and the device key. */
class PairResult(
    val pcId: String,
    val name: String,
    val addresses: List<String>,
    val port: Int,
    val deviceKey: ByteArray,
)
