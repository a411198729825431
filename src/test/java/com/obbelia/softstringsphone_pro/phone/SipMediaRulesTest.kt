/*
 * Plain JUnit tests, without Robolectric, of the self-contained parts of the SIP media path: SDP
 * offer and answer selection, SRTP key derivation and packet protection, RTP receive statistics,
 * DTMF key mapping, digest authentication and server address resolution. Each test builds its
 * input directly and compares the result with fixed expected values. Two classes share the name
 * SrtpKeys, so the one from the imported module is aliased as Keys, while the unqualified SrtpKeys
 * is the one in this package.
 */
package com.obbelia.softstringsphone_pro.phone

import com.obbelia.frittenfax.fritzbox.DigestAuth
import com.obbelia.frittenfax.phone.Srtp
import com.obbelia.softstringsphone_pro.phone.codec.RtpReceiveStats
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import com.obbelia.frittenfax.phone.SrtpKeys as Keys

class SipMediaRulesTest {
    /**
     * Parses two hex digits per byte; toInt(16) returns an Int, which toByte() truncates to one
     * byte, so digit pairs from 80 to FF become negative bytes.
     */
    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun sdpPickNeedsSrtpWhenSecureAndPrefersOpus() {
        val keys = SrtpKeys.random()
        val plain = Sdp.offer("10.0.0.2", 4000, 1, opus = OpusSdp(111, 110, 32000))
        val secure = Sdp.offer("10.0.0.2", 4000, 1, crypto = listOf(SdpCrypto(3, SrtpSuite.AES_CM_128_HMAC_SHA1_32, keys)))
        // An offer without crypto lines is refused when secure media is required, but the same
        // offer is accepted without that requirement, and its Opus payload type 111 is chosen.
        assertNull(PhoneSdp.pick(plain, secure = true))
        assertEquals(111 to true, PhoneSdp.pick(plain, secure = false)!!.let { it.pt to it.opus })
        val choice = PhoneSdp.pick(secure, secure = true)!!
        // The secure offer has no Opus entry, so the choice is payload type 8, with DTMF type 101
        // and crypto tag 3 taken from the offer.
        assertEquals(listOf(8, 101, 3), listOf(choice.pt, choice.dtmfPt, choice.cryptoTag))
        val answer = PhoneSdp.answer(choice, "10.0.0.3", 5000, 2, Keys.random())
        // For a secure choice the answer's media line uses the RTP/SAVP profile and lists only the
        // chosen audio type and the DTMF type.
        assertEquals(listOf("m=audio 5000 RTP/SAVP 8 101"), answer.lines().filter { it.startsWith("m=") })
        assertEquals(1, answer.lines().count { it.startsWith("a=crypto:3 AES_CM_128_HMAC_SHA1_32 ") })
    }

    @Test
    fun srtpDerivesTheRfc3711KeysAndRejectsTamperedPackets() {
        val master = Keys(hex("E1F97A0D3E018BE0D64FA32C06DE4139"), hex("0EC675AD498AFEEBB6960B3AABE6"))
        assertArrayEquals(hex("C61E7A93744F39EE10734AFE3FF7A087"), Srtp.derive(master, 0, 16))
        assertArrayEquals(hex("30CBBC08863D8C85D49DB34A9AE1"), Srtp.derive(master, 2, 14))
        assertArrayEquals(hex("CEBE321F6FF7716B6FD4AB49AF256A156D38BAA4"), Srtp.derive(master, 1, 20))
        val tx = Srtp(master, SrtpSuite.AES_CM_128_HMAC_SHA1_80)
        val rx = Srtp(master, SrtpSuite.AES_CM_128_HMAC_SHA1_80)
        // The sequence numbers wrap from 0xFFFF to 0, so the receiver must follow the sender's
        // rollover for packets 0 and 1 to pass.
        for (seq in listOf(0xFFFE, 0xFFFF, 0, 1)) {   // across the rollover
            // A 12-byte RTP header (version 2, payload type 8, the 16-bit sequence number,
            // timestamp 1, SSRC 0x01020304) followed by a three-byte payload.
            val p = byteArrayOf(0x80.toByte(), 8, (seq shr 8).toByte(), seq.toByte(), 0, 0, 0, 1, 1, 2, 3, 4, 42, 43, 44)
            val sent = tx.protect(p, p.size)
            assertArrayEquals(p, rx.unprotect(sent, sent.size))
            // Changing one payload byte breaks the authentication tag, so unprotect must return
            // null instead of plaintext.
            sent[13] = (sent[13] + 1).toByte()
            assertNull(rx.unprotect(sent, sent.size))
        }
    }

    @Test
    fun rtpStatsCountGapsAcrossTheWrapAndSkipDuplicates() {
        val stats = RtpReceiveStats(8000)
        // Traced: 65534 starts the stream (0); 1 after the wrap skips 65535 and 0 (2); the second
        // 1 is a duplicate (-1); the late 0 is also reported as -1.
        assertEquals(listOf(0, 2, -1, -1), listOf(stats.onPacket(65534, 0, 0), stats.onPacket(1, 480, 60),
            stats.onPacket(1, 480, 61), stats.onPacket(0, 320, 62)))
        // The duplicate is not counted, so packets is 3; lost ends at 1 because the late 0 filled
        // one of the two gaps reported earlier.
        assertEquals(listOf(3L, 1L), listOf(stats.packets, stats.lost))   // 65535 never came
    }

    @Test
    fun dtmfKeysMapToEventsAndInfoBodies() {
        // Digits map to events 0 to 9, '*' to 10, '#' to 11 and 'a' to 12; a key with no event
        // gives -1.
        assertEquals(listOf(0, 9, 10, 11, 12, -1), "09*#aX".map { Tones.dtmfEvent(it) })
        assertEquals('#', Tones.dtmfKey(11))
        assertEquals('5', SipDtmf.fromInfo("application/dtmf-relay", "Signal=5\r\nDuration=160\r\n".toByteArray()))
        // A dtmf-relay body carries the key on its Signal line, a dtmf body carries the event
        // number (11 for '#'), and any other content type gives null.
        assertEquals('#', SipDtmf.fromInfo("application/dtmf", "11".toByteArray()))
        assertNull(SipDtmf.fromInfo("text/plain", "5".toByteArray()))
    }

    @Test
    fun digestResponseIsTheRfc2617One() {
        val c = DigestAuth.parseChallenge("Digest realm=\"testrealm@host.com\", qop=\"auth,auth-int\", " +
            "nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", opaque=\"5ccc069c403ebaf9f0171e9517f40e41\"")!!
        val h = DigestAuth.authorization(c, "Mufasa", "Circle Of Life", "GET", "/dir/index.html", 1, "0a4f113b")
        // Only the response value is extracted from the header and compared with the expected
        // digest.
        assertEquals("6629fae49393a05397450978507c4ef1", Regex("response=\"(\\w+)\"").find(h)!!.groupValues[1])
    }

    @Test
    fun aBareIpv6ServerTakesTheDefaultPort() {
        val account = SipAccount("2001:db8::10", "620", "geheim")
        // A bare IPv6 literal has no brackets and no port, so both resolvers must fall back to
        // port 5060 rather than read a port from the colons in the address.
        assertEquals(5060, SipServer.resolve(account, "2001:db8::10", { emptyList() }, {}).address?.port)
        assertEquals(5060, com.obbelia.frittenfax.phone.SipServer.resolve(account, "2001:db8::10", { emptyList() }, {}).address?.port)
    }
}
