/*
 * Generates an audio-only SDP offer and, from a remote SDP body, picks one usable audio stream.
 * `offer` first builds the ordered format list for the m= line, then emits the matching rtpmap and
 * fmtp attributes, with Opus first. `pickAudio` makes one pass over the lines, attaching c= and a=
 * lines to the most recent m= line. A second pass returns the first audio stream that fits the
 * security, codec and Opus rules. The two methods share only `addrType` and the static 8/0 codec
 * names.
 */
package com.obbelia.softstringsphone_pro.phone

/** Builds audio-only SDP offers and picks the audio stream out of a remote SDP body. */
object Sdp {

    /** Conventional RFC 2833 telephone-event payload type we advertise (8 kHz, PT 101). */
    const val DTMF_PT = 101

    private fun addrType(ip: String) = if (':' in ip) "IP6" else "IP4"

    /**
     * Minimal audio-only SDP offer: optional Opus, PCMA/PCMU, telephone-event @8 kHz
     * (and @48 kHz alongside Opus), ptime 20, sendrecv. [crypto] non-empty builds a
     * secure profile (RTP/SAVP) with one a=crypto line per entry.
     */
    fun offer(
        ip: String,
        port: Int,
        sessionId: Long,
        version: Int = 0,
        payloadTypes: List<Int> = listOf(G711.PT_PCMA, G711.PT_PCMU),
        dtmfPt: Int = DTMF_PT,
        crypto: List<SdpCrypto> = emptyList(),
        opus: OpusSdp? = null,
    ): String {
        val names = mapOf(G711.PT_PCMA to "PCMA", G711.PT_PCMU to "PCMU")
        // The format order is the Opus PT, then `payloadTypes`, then `dtmfPt`, then the Opus DTMF
        // PT. For example, Opus PT 111 with DTMF 110 and the defaults gives "111 8 0 101 110". A
        // negative DTMF PT leaves that entry out.
        val offerFmts: List<Int> = buildList {
            opus?.let { add(it.pt) }   // opus is listed first
            addAll(payloadTypes)
            if (dtmfPt >= 0) add(dtmfPt)
            opus?.let { if (it.dtmfPt >= 0) add(it.dtmfPt) }
        }
        val proto = if (crypto.isEmpty()) "RTP/AVP" else "RTP/SAVP"
        val lines = buildList {
            add("v=0")
            add("o=Softphone $sessionId $version IN ${addrType(ip)} $ip")
            add("s=Softphone")
            add("c=IN ${addrType(ip)} $ip")
            add("t=0 0")
            add("m=audio $port $proto ${offerFmts.joinToString(" ")}")
            if (opus != null) {
                add("a=rtpmap:${opus.pt} opus/48000/2")
                // limit playback/capture to narrowband
                add("a=fmtp:${opus.pt} maxplaybackrate=8000;sprop-maxcapturerate=8000;" +
                    "useinbandfec=1;usedtx=0;maxaveragebitrate=${opus.maxBitrate}")
            }
            for (pt in payloadTypes) add("a=rtpmap:$pt ${names[pt]}/8000")
            if (dtmfPt >= 0) {
                add("a=rtpmap:$dtmfPt telephone-event/8000")
                add("a=fmtp:$dtmfPt 0-15")
            }
            if (opus != null && opus.dtmfPt >= 0) {
                add("a=rtpmap:${opus.dtmfPt} telephone-event/48000")
                add("a=fmtp:${opus.dtmfPt} 0-15")
            }
            for (c in crypto) add(c.line())
            add("a=ptime:20")
            add("a=sendrecv")
        }
        // The trailing CRLF ends the last line too, because every SDP line must end with a line
        // terminator.
        return lines.joinToString("\r\n") + "\r\n"
    }

    /**
     * Parse a remote body: pick an audio m-line and its PT/dtmf-pt/connection.
     * Tolerant of missing a=rtpmap: uses the static-PT table when a codec has no mapping.
     * [secure] constrains to the matching profile: SAVP + a usable crypto
     * attribute when true, plain AVP when false. Opus is taken only when [allowOpus].
     * No usable audio stream → null.
     */
    fun pickAudio(
        body: String,
        prefer: List<Int> = listOf(G711.PT_PCMA, G711.PT_PCMU),
        secure: Boolean = false,
        allowOpus: Boolean = false,
    ): SdpAudio? {
        // `ip` starts empty and is filled only by a c= line after this m= line. Otherwise the
        // session-level address is used during selection.
        data class Media(
            var ip: String, val type: String, val port: Int, val profile: String,
            val fmts: List<String>, val rtpmap: MutableMap<Int, String> = mutableMapOf(),
            val clock: MutableMap<Int, Int> = mutableMapOf(),
            val fmtp: MutableMap<Int, String> = mutableMapOf(),
            val crypto: MutableList<SdpCrypto> = mutableListOf(),
        )
        val medias = mutableListOf<Media>()
        var sessionIp = ""
        for (raw in body.split(Regex("\r?\n"))) {
            // Lines that are not in "x=value" form are skipped, and the value after '=' is
            // trimmed.
            if (raw.length < 2 || raw[1] != '=') continue
            val v = raw.substring(2).trim()
            when (raw[0]) {
                'c' -> {
                    val ip = v.split(Regex("\\s+")).last().substringBefore('/')
                    if (medias.isEmpty()) sessionIp = ip else medias.last().ip = ip
                }
                'm' -> {
                    val p = v.split(Regex("\\s+"))
                    if (p.size >= 3)
                        // A port written as "49170/2" gives 49170, and an unparsable port gives 0,
                        // which selection skips. The type is lowercased and the profile uppercased
                        // so the later comparisons are exact.
                        medias.add(Media(ip = "", type = p[0].lowercase(), port = p[1].substringBefore('/').toIntOrNull() ?: 0,
                            profile = p[2].uppercase(), fmts = p.drop(3)))
                }
                'a' -> if (medias.isNotEmpty()) {
                    // Attributes before the first m= line are ignored.
                    if (v.startsWith("rtpmap:", true)) {
                        val s = v.substring(7).substringBefore(' ').toIntOrNull()
                        // For "96 opus/48000/2" the PT is 96, the name is OPUS and the clock rate
                        // is 48000.
                        val name = v.substringAfter(' ', "").substringBefore('/').uppercase()
                        if (s != null) {
                            medias.last().rtpmap[s] = name
                            // record the clock rate when the rtpmap gives one
                            v.substringAfter(' ', "").split('/').getOrNull(1)?.trim()?.toIntOrNull()
                                ?.let { medias.last().clock[s] = it }
                        }
                    } else if (v.startsWith("fmtp:", true)) {
                        // The raw parameter text after the first space is stored under the PT. A
                        // repeated fmtp for the same PT overwrites the earlier one.
                        v.substring(5).substringBefore(' ').toIntOrNull()
                            ?.let { medias.last().fmtp[it] = v.substringAfter(' ', "") }
                    } else if (v.startsWith("crypto:", true)) {
                        val p = v.substring(7).trim().split(Regex("\\s+"))
                        val tag = p.getOrNull(0)?.toIntOrNull()
                        val suite = p.getOrNull(1)?.let { SrtpSuite.byName(it) }
                        // The key parameter must start with "inline:" and contain no ';'. The line
                        // must have exactly three fields, so lines with session parameters are not
                        // collected.
                        val keys = p.getOrNull(2)?.takeIf { it.startsWith("inline:") && ';' !in it }
                            ?.let { SrtpKeys.fromInline(it) }
                        if (tag != null && suite != null && keys != null && p.size == 3)
                            medias.last().crypto.add(SdpCrypto(tag, suite, keys))
                    }
                }
            }
        }
        // Media are checked in document order, and the first one that qualifies is returned.
        for (m in medias) {
            if (m.type != "audio" || m.port == 0) continue
            if (secure != (m.profile == "RTP/SAVP")) continue   // profile must match [secure]
            val sdes = if (secure) {
                // In secure mode the crypto line with the lowest tag is used. A media section with
                // no valid crypto line is skipped.
                m.crypto.sortedBy { it.tag }.firstOrNull() ?: continue
            } else null
            val codecs = mutableListOf<Int>()
            var dtmf = -1; var dtmf48 = -1; var opusPt = -1
            for (f in m.fmts) {
                val pt = f.toIntOrNull() ?: continue
                // A PT without an rtpmap falls back to the static 8/0 names. Any other unmapped PT
                // gets an empty name and is ignored.
                val name = m.rtpmap[pt] ?: when (pt) { G711.PT_PCMA -> "PCMA"; G711.PT_PCMU -> "PCMU"; else -> "" }
                when (name) {
                    "PCMA" -> codecs.add(G711.PT_PCMA)
                    "PCMU" -> codecs.add(G711.PT_PCMU)
                    "OPUS" -> if (opusPt < 0 && (m.clock[pt] ?: 48000) == 48000) opusPt = pt
                    "TELEPHONE-EVENT" -> when (m.clock[pt] ?: 8000) {
                        // A telephone-event without a clock rate counts as 8 kHz. Only the first
                        // PT at each of 8000 and 48000 is kept, and other rates are ignored.
                        8000 -> if (dtmf < 0) dtmf = pt
                        48000 -> if (dtmf48 < 0) dtmf48 = pt   // wideband dtmf pairs with opus
                    }
                }
            }
            // This can still be empty when neither a media-level nor a session-level c= line was
            // seen.
            val ip = m.ip.ifEmpty { sessionIp }
            // When allowed, Opus takes priority over G.711 and pairs with the 48 kHz DTMF PT,
            // which is -1 if none was found. The bitrate is 0 when no maxaveragebitrate is
            // present.
            if (allowOpus && opusPt >= 0) {
                val bitrate = Regex("maxaveragebitrate=(\\d+)", RegexOption.IGNORE_CASE)
                    .find(m.fmtp[opusPt] ?: "")?.groupValues?.get(1)?.toIntOrNull() ?: 0
                return SdpAudio(ip, m.port, opusPt, dtmf48, sdes, true, bitrate)
            }
            if (codecs.isEmpty()) continue
            // The caller's preference order decides. For an m= line listing "0 8" with prefer [8,
            // 0], 8 is chosen; if nothing in `prefer` is offered, the first codec in m= order is
            // used.
            val chosen = prefer.firstOrNull { it in codecs }
                ?: codecs.first()
            return SdpAudio(ip, m.port, chosen, dtmf, sdes)
        }
        // Reached when no media section passes every check.
        return null
    }
}
