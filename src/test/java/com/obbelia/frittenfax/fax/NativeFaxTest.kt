/*
 * Tests the native fax library through NativeFax: bilevel TIFF writing and reading, a whole call
 * in loopback, a pair of audio engines, a pair of T.38 engines, and the codes for a missing file
 * and a call ended early. Every test but the missing-file case builds the same two-page TIFF with
 * twoPageTiff. Several tests compare the received pages byte for byte with the stripe patterns in
 * pages. The engine tests drive both sides by hand, passing each side's output to the other in a
 * loop until both report a finished status, and then close both handles.
 */
package com.obbelia.frittenfax.fax

import com.obbelia.frittenfax.phone.G711
import com.obbelia.frittenfax.send.RetryPolicy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric like the app's other tests: a JVM loads the library into one class loader
// only, and the app's code runs in Robolectric's sandbox.
@RunWith(RobolectricTestRunner::class)
class NativeFaxTest {

    /**
     * Each test gets a fresh folder, so tx.tif and rx.tif never carry over from another test.
     */
    @get:Rule val dir = TemporaryFolder()

    /**
     * The senders offer these modems as a bit mask, while the receivers in the engine tests pass 0
     * in that place.
     */
    private val modems = NativeFax.MODEM_V27TER or NativeFax.MODEM_V29 or NativeFax.MODEM_V17

    // A fax-width page with a stripe pattern that differs per seed (rows MSB first, 1 = black).
    private fun page(rows: Int, seed: Int) = ByteArray(216 * rows) { i ->
        if ((i / 216 / 8 + i % 216 / 2 + seed) % 3 == 0) 0xF0.toByte() else 0
    }

    /**
     * Two pages of 96 and 64 rows with different seeds, so a swapped or cut page cannot pass as
     * the other; each 216-byte row holds 1728 pixels at one bit each.
     */
    private val pages = listOf(page(96, 0), page(64, 1))

    /**
     * The first page is written with the last argument false and the second with true, so one file
     * ends up holding both pages at 1728 pixels wide, 204 by 196 resolution, and bits.size / 216
     * rows, which gives 96 and 64.
     */
    private fun twoPageTiff(): String {
        val path = dir.root.resolve("tx.tif").path
        pages.forEachIndexed { i, bits ->
            assertTrue(NativeFax.writeBilevelTiff(path, bits, 1728, bits.size / 216, 204f, 196f, i > 0))
        }
        return path
    }

    @Test fun tiffRoundTripKeepsPagesAndResolution() {
        val path = twoPageTiff()
        // Width 1728 and height 96 come from the first page, 2 is the page count, and 204 and 196
        // are the resolutions as whole numbers.
        assertArrayEquals(intArrayOf(1728, 96, 2, 204, 196), NativeFax.tiffInfo(path))
        pages.forEachIndexed { i, bits -> assertArrayEquals(bits, NativeFax.readBilevelPage(path, i)) }
    }

    @Test fun loopbackDeliversBothPagesWhole() {
        val rx = dir.root.resolve("rx.tif").path
        // The expected pair is code 0 and two pages; the last argument is 120 here and 60 in the
        // missing-file test.
        assertArrayEquals(intArrayOf(0, 2), NativeFax.loopback(twoPageTiff(), rx, true, modems, 120))
        pages.forEachIndexed { i, bits -> assertArrayEquals(bits, NativeFax.readBilevelPage(rx, i)) }
        // This ties the loopback's first result to success: code 0 is the one whose completion
        // text is OK.
        assertEquals("OK", NativeFax.completionText(0))
    }

    @Test fun audioEnginePairSendsToReceiver() {
        val rx = dir.root.resolve("rx.tif").path
        // Each side gets its own number as ident, and each later reads the other's through
        // engineRemoteIdent.
        val tx = NativeFax.engineCreate(true, twoPageTiff(), "+49 30 12345", "Müller & Söhne", false, modems)
        val rcv = NativeFax.engineCreate(false, rx, "+49 40 999", "", true, 0)
        NativeFax.engineSetTxBitReverse(tx, true)
        // One chunk of 160 samples per step in each direction, with a holding the sender's A-law
        // bytes and b the receiver's PCM samples; both arrays are reused on every step.
        val a = ByteArray(160)
        val b = ShortArray(160)
        var chunks = 0
        // The loop runs as long as either side still shows 0 in status element 0.
        while (NativeFax.engineStatus(tx)[0] == 0 || NativeFax.engineStatus(rcv)[0] == 0) {
            // G.711 runs at 8000 samples per second, so 50 chunks of 160 samples make one second,
            // and the cap is 120 seconds of line time.
            assertTrue(++chunks < 50 * 120)
            // The sender talks bit-reversed A-law bytes, the receiver 16-bit PCM, on one line.
            NativeFax.engineTx(tx, a)
            // The decoder is told about the reversal set on the sender, so the receiver gets plain
            // linear samples.
            NativeFax.engineRxPcm(rcv, G711.decode(a, reversed = true), 0, 160)
            NativeFax.engineTxPcm(rcv, b)
            // The receiver's reply is encoded without reversal, because only the sender's transmit
            // direction was set to reversed.
            NativeFax.engineRx(tx, G711.encode(b), 0, 160)
        }
        val status = NativeFax.engineStatus(tx)
        // Status fields 0 to 2 read 1, 0 and 2 on both sides, and field 5 on the sender also holds
        // 2, matching the two pages sent.
        assertEquals(listOf(1, 0, 2), status.take(3).toList())
        assertEquals(2, status[5])
        assertEquals(listOf(1, 0, 2), NativeFax.engineStatus(rcv).take(3).toList())
        assertEquals("+49 40 999", NativeFax.engineRemoteIdent(tx))
        assertEquals("+49 30 12345", NativeFax.engineRemoteIdent(rcv))
        // The first drain returns the collected log text, and the second finds it empty, so
        // draining clears the log.
        assertTrue(NativeFax.engineDrainLog(tx).isNotEmpty())
        assertEquals("", NativeFax.engineDrainLog(tx))
        NativeFax.engineClose(tx)
        NativeFax.engineClose(rcv)
        // The receiver's pages carry the header line on top, so they are taller than those sent.
        assertEquals(2, NativeFax.tiffInfo(rx)!![2])
    }

    /**
     * The T.38 pair exchanges packets directly, with no audio in between.
     */
    @Test fun t38EnginePairSendsToReceiver() {
        val rx = dir.root.resolve("rx.tif").path
        // Both sides get the transferred-TCF rate mode and the same last argument, 400.
        val tx = NativeFax.t38Create(true, twoPageTiff(), "+49 30 12345", "", true, modems,
            0, NativeFax.T38_RATE_TRANSFERRED_TCF, 400)
        val rcv = NativeFax.t38Create(false, rx, "+49 40 999", "", true, 0,
            0, NativeFax.T38_RATE_TRANSFERRED_TCF, 400)
        // There is one sequence counter per direction, raised for each packet handed over, so each
        // stream is numbered from 0 in order.
        var seqTx = 0
        var seqRx = 0
        var ticks = 0
        while (NativeFax.t38Status(tx)[0] == 0 || NativeFax.t38Status(rcv)[0] == 0) {
            assertTrue(++ticks < 50 * 120)
            // Each tick moves a side on by 160 samples, the same step as the audio test, so the
            // same cap of 50 * 120 applies.
            NativeFax.t38Tick(tx, 160)
            NativeFax.t38Tick(rcv, 160)
            // generateSequence stops at the first null from t38TakeTx, so each round moves every
            // queued packet to the other side.
            generateSequence { NativeFax.t38TakeTx(tx) }.forEach { NativeFax.t38RxIfp(rcv, it, seqTx++) }
            generateSequence { NativeFax.t38TakeTx(rcv) }.forEach { NativeFax.t38RxIfp(tx, it, seqRx++) }
        }
        assertEquals(listOf(1, 0, 2), NativeFax.t38Status(tx).take(3).toList())
        assertEquals(listOf(1, 0, 2), NativeFax.t38Status(rcv).take(3).toList())
        assertEquals("+49 30 12345", NativeFax.t38RemoteIdent(rcv))
        NativeFax.t38Close(tx)
        NativeFax.t38Close(rcv)
        // Unlike the audio path, the received pages here match the sent ones byte for byte.
        pages.forEachIndexed { i, bits -> assertArrayEquals(bits, NativeFax.readBilevelPage(rx, i)) }
    }

    @Test fun unreadableTiffAndTerminatedCallGiveTheirCodes() {
        val missing = dir.root.resolve("fehlt.tif").path
        val rx = dir.root.resolve("rx.tif").path
        // For a missing file, tiffInfo returns null instead of throwing.
        assertEquals(null, NativeFax.tiffInfo(missing))
        // T30_ERR_FILEERROR: a document fault, which the retry rules never repeat.
        val code = NativeFax.loopback(missing, rx, false, modems, 60)[0]
        assertEquals(41, code)
        // Only the T.30 code marks this failure, since the reason and the page count are both 0.
        assertFalse(RetryPolicy.isRetryable(false, false, 0, 0, code))

        val tx = NativeFax.engineCreate(true, twoPageTiff(), "", "", false, modems)
        // Fifty silent chunks of 160 bytes, one second of line time, start the call before it is
        // ended.
        repeat(50) { NativeFax.engineTx(tx, ByteArray(160)) }
        // The call is ended from this side while still running, so the status reports a finish
        // with the call-dropped code.
        NativeFax.engineTerminate(tx)
        // T30_ERR_CALLDROPPED, CallFailure.T30_CALL_DROPPED
        assertEquals(listOf(1, 49), NativeFax.engineStatus(tx).take(2).toList())
        NativeFax.engineClose(tx)
    }
}
