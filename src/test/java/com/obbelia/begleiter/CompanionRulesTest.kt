/*
 * Checks the phone's side of the PC companion against a running stub PC. It covers parsing pairing
 * offers from a QR text or a typed address and code, pairing and then sending requests signed with
 * the device key, the contact merge between the phone's recipient book and the PC's list, and
 * reading a chunked HTTP reply. Each test gets its own stub from the property initialiser, and
 * stop closes it afterwards.
 */
package com.obbelia.begleiter

import com.obbelia.frittenfax.data.Recipient
import com.obbelia.frittenfax.data.RecipientBook
import com.obbelia.frittenfax.pc.ContactSync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import stubs.pc.CompanionStub

/** The rules the PC jobs rest on: pairing offers, signed requests, the contact merge. */
@RunWith(RobolectricTestRunner::class)
class CompanionRulesTest {
    private val pc = CompanionStub().start()

    @After fun stop() = pc.close()

    /**
     * Fails the test unless the block throws PairOffer.Invalid, and hands back the problem it
     * names so each case compares one enum value.
     */
    private fun problem(block: () -> Unit) = assertThrows(PairOffer.Invalid::class.java, block).problem

    @Test
    fun pairOffersNameTheirProblems() {
        val offer = PairOffer.parseQr(pc.qrText)
        assertEquals(listOf(pc.pcId, "Büro-PC", pc.host, pc.code), listOf(offer.pcId, offer.name, offer.host, offer.code))
        assertEquals(PairOffer.Problem.NOT_PAIRING, problem { PairOffer.parseQr("https://example.org") })
        // Renaming the c parameter keeps the text a pairing link that no longer parses, so it is
        // reported as FORMAT rather than NOT_PAIRING.
        assertEquals(PairOffer.Problem.FORMAT, problem { PairOffer.parseQr(pc.qrText.replace("&c=", "&x=")) })
        assertEquals(PairOffer.Problem.EXPIRED, problem { PairOffer.parseQr(pc.qrText, now = Long.MAX_VALUE) })
        // Port 70000 lies beyond 65535, and a host with a space is no address, so both give
        // ADDRESS; AB-C fails only on the code.
        assertEquals(PairOffer.Problem.ADDRESS, problem { PairOffer.fromCode("192.168.1.2:70000", "ABCD1234") })
        assertEquals(PairOffer.Problem.ADDRESS, problem { PairOffer.fromCode("pc name", "ABCD1234") })
        assertEquals(PairOffer.Problem.CODE, problem { PairOffer.fromCode("192.168.1.2", "AB-C") })
        assertEquals(PairOffer.DEFAULT_PORT, PairOffer.fromCode("[fe80::1]", "abcd 1234").port)
    }

    @Test
    fun thePcTakesOnlyRequestsSignedWithTheDeviceKey() {
        val client = CompanionClient()
        val paired = client.pair(PairOffer.fromCode("${pc.host}:${pc.port}", pc.code), "phone-1", "Telefon", "app", "1")
        val target = CompanionTarget(paired.pcId, "phone-1", paired.deviceKey, paired.addresses, paired.port)
        assertEquals("free", client.request(target, "GET", "status").json().getString("edition"))
        // This target has the same PC, device id and addresses but a key other than the one
        // pairing returned, and the PC refuses it as UNPAIRED.
        val forged = CompanionTarget(paired.pcId, "phone-1", ByteArray(32), paired.addresses, paired.port)
        assertEquals(CompanionException.Kind.UNPAIRED,
            assertThrows(CompanionException::class.java) { client.request(forged, "GET", "status") }.kind)
        // The free edition refuses to send faxes.
        assertEquals(CompanionException.Kind.NEEDS_PRO,
            assertThrows(CompanionException::class.java) { client.request(target, "POST", "faxes") }.kind)
        // The PC answers where it is when asked by its id, and only then.
        assertEquals(pc.host to pc.port, client.find(target))
        assertEquals(null, client.find(CompanionTarget("other", "phone-1", paired.deviceKey, paired.addresses, paired.port)))
    }

    @Test
    fun contactMergeKeepsTheLaterChangeOnEitherSide() {
        val book = RecipientBook(
            listOf(
                Recipient("030 1110111", "Alt", updatedAt = 100),
                Recipient("030 2220222", "Neu hier", updatedAt = 300),
                Recipient("030 3330333", "Bleibt", updatedAt = 500),
            ),
            deleted = mapOf(RecipientBook.keyOf("030 4440444")!! to 400L),
        )
        val remote = ContactSync.Remote(
            listOf(
                Recipient("030 1110111", "Neu am PC", updatedAt = 200),
                Recipient("030 2220222", "Alt am PC", updatedAt = 250),
                Recipient("030 4440444", "Hier gelöscht", updatedAt = 350),
                Recipient("030 5550555", "Nur am PC", updatedAt = 50),
            ),
            deleted = mapOf(RecipientBook.keyOf("030 3330333")!! to 450L),
        )
        // Traced by timestamp: 1110111 takes the PC name (200 beats 100), and 2220222 keeps the
        // phone's (300 beats 250). 3330333 survives the PC deletion (500 beats 450), 4440444 stays
        // deleted so its name reads empty (400 beats 350), and 5550555 exists only on the PC and
        // is added. The three where the phone side is later make up toPc.
        val plan = ContactSync.plan(book, remote)
        ContactSync.apply(book, plan)
        assertEquals(listOf("Neu am PC", "Neu hier", "Bleibt", "", "Nur am PC"),
            listOf("030 1110111", "030 2220222", "030 3330333", "030 4440444", "030 5550555").map { book.nameFor(it) })
        assertEquals(listOf(1, 1, 2), plan.preview.let { listOf(it.fromPc, it.fromPhone, it.different) })
        assertEquals(3, plan.toPc)
    }

    @Test
    fun aChunkedReplyArrivesWhole() = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
        thread {
            server.accept().use { s ->
                val input = s.getInputStream().bufferedReader()
                // Reads request lines up to the blank line after the headers; isNullOrEmpty also
                // stops at end of stream, where readLine returns null.
                while (!input.readLine().isNullOrEmpty()) Unit
                // Sends one chunk of size 5 holding hello, then the zero-size chunk that ends the
                // body; exchange must join the chunks and drop the size lines to yield hello.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n0\r\n\r\n".toByteArray())
            }
        }
        val reply = RawHttp.exchange("127.0.0.1", server.localPort, "GET", "/", emptyMap(), ByteArray(0), 5000)
        assertEquals(200 to "hello", reply.status to String(reply.body))
    }
}
