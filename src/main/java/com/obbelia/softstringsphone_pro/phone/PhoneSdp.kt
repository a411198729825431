package com.obbelia.softstringsphone_pro.phone

import com.obbelia.frittenfax.phone.SdpChoice
import com.obbelia.frittenfax.phone.SdpPlan
import com.obbelia.softstringsphone_pro.phone.codec.OpusCodec
import com.obbelia.frittenfax.phone.SrtpKeys as SharedKeys

/** The phone's audio offer/answer for the SIP user agent: [Sdp] with Opus, PCMA and PCMU. */
object PhoneSdp : SdpPlan {
    const val OPUS_PT = 111
    const val OPUS_DTMF_PT = 110
    private val opus = OpusSdp(OPUS_PT, OPUS_DTMF_PT, OpusCodec.MAX_BITRATE)

    override fun offer(ip: String, port: Int, sessionId: Long, keys: SharedKeys?): String =
        Sdp.offer(ip, port, sessionId, crypto = crypto(1, SrtpSuite.AES_CM_128_HMAC_SHA1_80, keys), opus = opus)

    override fun pick(body: String, secure: Boolean): SdpChoice? =
        Sdp.pickAudio(body, secure = secure, allowOpus = true)?.let { a ->
            SdpChoice(a.ip, a.port, a.pt, a.dtmfPt, a.sdes?.keys?.let { SharedKeys(it.masterKey, it.masterSalt) },
                a.sdes?.suite, a.sdes?.tag ?: 1, a.opus, a.opusMaxBitrate)
        }

    override fun answer(choice: SdpChoice, ip: String, port: Int, sessionId: Long, keys: SharedKeys?): String {
        val c = crypto(choice.cryptoTag, choice.suite ?: SrtpSuite.AES_CM_128_HMAC_SHA1_80, keys)
        return if (choice.opus) {
            Sdp.offer(ip, port, sessionId, payloadTypes = emptyList(), dtmfPt = -1, crypto = c,
                opus = OpusSdp(choice.pt, choice.dtmfPt, OpusCodec.MAX_BITRATE))
        } else {
            Sdp.offer(ip, port, sessionId, payloadTypes = listOf(choice.pt), dtmfPt = choice.dtmfPt, crypto = c)
        }
    }

    private fun crypto(tag: Int, suite: SrtpSuite, keys: SharedKeys?) =
        listOfNotNull(keys?.let { SdpCrypto(tag, suite, SrtpKeys(it.masterKey, it.masterSalt)) })
}
