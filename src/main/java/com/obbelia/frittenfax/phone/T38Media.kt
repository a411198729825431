package com.obbelia.frittenfax.phone

import java.net.InetSocketAddress

/**
 * T.38 on a SIP call (ITU-T T.38 Annex D/E): the image stream of an SDP body (`m=image … udptl t38`)
 * and the UDPTL packets that carry the IFPs, each with its sequence number and no redundancy.
 */
object T38Media {
    /** The other side's T.38 address in [body], or null when it offers no UDPTL image stream. */
    fun pick(body: String): InetSocketAddress? {
        val m = Regex("m=image (\\d+) udptl t38", RegexOption.IGNORE_CASE).find(body) ?: return null
        val media = body.substring(m.range.first)
        val ip = Regex("c=IN IP[46] (\\S+)").find(media)?.groupValues?.get(1)
            ?: Regex("c=IN IP[46] (\\S+)").find(body)?.groupValues?.get(1) ?: return null
        val port = m.groupValues[1].toInt()
        return if (port == 0) null else InetSocketAddress(ip, port)
    }

    /** An SDP body with our T.38 stream at [ip]:[port] (offer and answer alike). */
    fun sdp(ip: String, port: Int, sessionId: Long): String {
        val v = if (':' in ip) "IP6" else "IP4"
        return listOf(
            "v=0", "o=- $sessionId 1 IN $v $ip", "s=-", "c=IN $v $ip", "t=0 0", "m=image $port udptl t38",
            "a=T38FaxVersion:0", "a=T38MaxBitRate:14400", "a=T38FaxRateManagement:transferredTCF",
            "a=T38FaxMaxDatagram:$MAX_DATAGRAM", "a=T38FaxUdpEC:t38UDPRedundancy",
        ).joinToString("\r\n") + "\r\n"
    }

    /** One UDPTL packet: sequence number, the IFP as an open type, and an empty list of secondary IFPs. */
    fun packet(seq: Int, ifp: ByteArray): ByteArray {
        val len = if (ifp.size < 0x80) byteArrayOf(ifp.size.toByte())
        else byteArrayOf((0x80 or (ifp.size shr 8)).toByte(), ifp.size.toByte())
        return byteArrayOf((seq shr 8).toByte(), seq.toByte()) + len + ifp + byteArrayOf(0, 0)
    }

    /** The sequence number and primary IFP of a UDPTL packet, or null when it is none. */
    fun ifp(p: ByteArray): Pair<Int, ByteArray>? {
        if (p.size < 3) return null
        val seq = ((p[0].toInt() and 0xFF) shl 8) or (p[1].toInt() and 0xFF)
        val first = p[2].toInt() and 0xFF
        val (len, at) = if (first and 0x80 == 0) first to 3
        else if (p.size > 3) (((first and 0x3F) shl 8) or (p[3].toInt() and 0xFF)) to 4 else return null
        if (len == 0 || at + len > p.size) return null
        return seq to p.copyOfRange(at, at + len)
    }

    const val MAX_DATAGRAM = 400
}
