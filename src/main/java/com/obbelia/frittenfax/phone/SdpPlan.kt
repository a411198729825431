package com.obbelia.frittenfax.phone

/**
 * The audio side of an SDP offer/answer that a [SipUserAgent] leaves to its owner: the phone app
 * plugs in its codecs (Opus, G.711), the fax module takes [G711Sdp].
 */
interface SdpPlan {
    /** Our offer for a call we place; [keys] non-null asks for SRTP (RTP/SAVP). */
    fun offer(ip: String, port: Int, sessionId: Long, keys: SrtpKeys?): String

    /** The usable audio stream of a remote body, or null; [secure] demands SRTP. */
    fun pick(body: String, secure: Boolean): SdpChoice?

    /** Our answer to a remote offer from which [choice] was picked. */
    fun answer(choice: SdpChoice, ip: String, port: Int, sessionId: Long, keys: SrtpKeys?): String
}

/** The negotiated audio stream of the other side. */
class SdpChoice(
    val ip: String,
    val port: Int,
    val pt: Int,
    /** telephone-event payload type, negative when none. */
    val dtmfPt: Int,
    /** The other side's SRTP keys and suite (null = plain RTP), with the crypto tag to answer. */
    val keys: SrtpKeys? = null,
    val suite: SrtpSuite? = null,
    val cryptoTag: Int = 1,
    val opus: Boolean = false,
    val opusMaxBitrate: Int = 0,
)

/** G.711 only (PCMA, PCMU) with telephone-event: enough for fax over RTP. */
object G711Sdp : SdpPlan {
    private const val DTMF = 101

    override fun offer(ip: String, port: Int, sessionId: Long, keys: SrtpKeys?) =
        body(ip, port, sessionId, listOf(G711.PT_PCMA, G711.PT_PCMU), DTMF, keys?.let { Triple(1, SrtpSuite.AES_CM_128_HMAC_SHA1_80, it) })

    override fun answer(choice: SdpChoice, ip: String, port: Int, sessionId: Long, keys: SrtpKeys?) =
        body(ip, port, sessionId, listOf(choice.pt), choice.dtmfPt,
            keys?.let { Triple(choice.cryptoTag, choice.suite ?: SrtpSuite.AES_CM_128_HMAC_SHA1_80, it) })

    private fun body(ip: String, port: Int, id: Long, pts: List<Int>, dtmf: Int, crypto: Triple<Int, SrtpSuite, SrtpKeys>?): String {
        val v = if (':' in ip) "IP6" else "IP4"
        val fmts = pts + listOfNotNull(dtmf.takeIf { it >= 0 })
        return buildList {
            add("v=0"); add("o=- $id 0 IN $v $ip"); add("s=-"); add("c=IN $v $ip"); add("t=0 0")
            add("m=audio $port ${if (crypto != null) "RTP/SAVP" else "RTP/AVP"} ${fmts.joinToString(" ")}")
            for (pt in pts) add("a=rtpmap:$pt ${if (pt == G711.PT_PCMA) "PCMA" else "PCMU"}/8000")
            if (dtmf >= 0) { add("a=rtpmap:$dtmf telephone-event/8000"); add("a=fmtp:$dtmf 0-15") }
            crypto?.let { (tag, suite, k) -> add("a=crypto:$tag ${suite.sdpName} inline:${k.inline()}") }
            add("a=ptime:20"); add("a=sendrecv")
        }.joinToString("\r\n") + "\r\n"
    }

    override fun pick(body: String, secure: Boolean): SdpChoice? {
        var sessionIp = ""
        var ip = ""
        var inAudio = false
        var port = 0
        var profile = ""
        var fmts = emptyList<Int>()
        val names = HashMap<Int, String>()
        var crypto: Triple<Int, SrtpSuite, SrtpKeys>? = null
        for (line in body.split(Regex("\r?\n"))) {
            if (line.length < 2 || line[1] != '=') continue
            val v = line.substring(2).trim()
            when (line[0]) {
                'c' -> if (inAudio) ip = v.substringAfterLast(' ').substringBefore('/')
                    else if (port == 0) sessionIp = v.substringAfterLast(' ').substringBefore('/')
                'm' -> {
                    if (inAudio) break   // the first audio stream counts
                    val p = v.split(Regex("\\s+"))
                    inAudio = p[0] == "audio" && p.size >= 4
                    if (inAudio) {
                        port = p[1].substringBefore('/').toIntOrNull() ?: 0
                        profile = p[2].uppercase()
                        fmts = p.drop(3).mapNotNull { it.toIntOrNull() }
                    }
                }
                'a' -> if (inAudio) when {
                    v.startsWith("rtpmap:") -> v.substring(7).substringBefore(' ').toIntOrNull()
                        ?.let { names[it] = v.substringAfter(' ').substringBefore('/').uppercase() }
                    v.startsWith("crypto:") && crypto == null -> {
                        val p = v.substring(7).split(Regex("\\s+"))
                        val suite = p.getOrNull(1)?.let { SrtpSuite.byName(it) }
                        val keys = p.getOrNull(2)?.let { SrtpKeys.fromInline(it) }
                        val tag = p[0].toIntOrNull()
                        if (tag != null && suite != null && keys != null) crypto = Triple(tag, suite, keys)
                    }
                }
            }
        }
        if (!inAudio || port == 0 || secure != (profile == "RTP/SAVP")) return null
        val c = crypto
        if (secure && c == null) return null
        val pt = fmts.firstOrNull { (names[it] ?: if (it == G711.PT_PCMA) "PCMA" else if (it == G711.PT_PCMU) "PCMU" else "") in setOf("PCMA", "PCMU") }
            ?: return null
        val dtmf = fmts.firstOrNull { names[it] == "TELEPHONE-EVENT" } ?: -1
        return SdpChoice(ip.ifEmpty { sessionIp }, port, pt, dtmf, c?.third, c?.second, c?.first ?: 1)
    }
}
