/*
 * Checks RetryPolicy's pure decisions case by case. These cover whether a failure may be retried,
 * whether attempts remain, when the next attempt is due, resending the missing pages of a partly
 * sent fax at a lower rate, and falling back from ECM. Each assertion covers one input
 * combination, so the expected edge cases can be read from the arguments.
 */
package com.obbelia.frittenfax.send

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RetryPolicyTest {
    @Test
    fun aFailureIsRetriedOnlyWithoutPagesSentAndWithinTheAttempts() {
        // With no success, no cancel and no pages, the CAPI reason alone decides: 0x3490 may be
        // retried, and 0x3481 may not.
        assertTrue(RetryPolicy.isRetryable(success = false, cancelled = false, capiReason = 0x3490))
        assertFalse(RetryPolicy.isRetryable(success = false, cancelled = true, capiReason = 0))
        assertFalse(RetryPolicy.isRetryable(success = false, cancelled = false, capiReason = 0x3481))
        // A single page already sent rules out a full retry, since the missing pages are handled
        // by restNachsenden below.
        assertFalse(RetryPolicy.isRetryable(success = false, cancelled = false, capiReason = 0, pagesSent = 1))
        assertFalse(RetryPolicy.isRetryable(success = false, cancelled = false, capiReason = 0, t30Result = 41))
        assertTrue(RetryPolicy.isSipRetryable(486))
        assertFalse(RetryPolicy.isSipRetryable(404))

        // Two attempts of three leave one more, while three of three leave none.
        assertTrue(RetryPolicy.shouldRetry(retryable = true, noFax = false, attempts = 2, maxAttempts = 3, noFaxRetries = 0))
        assertFalse(RetryPolicy.shouldRetry(retryable = true, noFax = false, attempts = 3, maxAttempts = 3, noFaxRetries = 0))
        // A line that is no fax is tried once more at most.
        assertTrue(RetryPolicy.shouldRetry(retryable = true, noFax = true, attempts = 1, maxAttempts = 3, noFaxRetries = 0))
        assertFalse(RetryPolicy.shouldRetry(retryable = true, noFax = true, attempts = 1, maxAttempts = 3, noFaxRetries = 1))
        // With retries of -1, no attempts are left even after one try.
        assertTrue(RetryPolicy.hasAttemptsLeft(attempts = 2, retries = 2))
        assertFalse(RetryPolicy.hasAttemptsLeft(attempts = 1, retries = -1))

        // Zero gives 60 seconds after the given time, and 5 gives 300 seconds.
        assertEquals(1_000L + 60_000L, RetryPolicy.nextAttemptAt(1_000L, 0))
        assertEquals(1_000L + 300_000L, RetryPolicy.nextAttemptAt(1_000L, 5))
    }

    @Test
    fun aPartlySentFaxResendsTheMissingPagesMoreSlowly() {
        // It is true only with some but not all pages confirmed and restVersuche still below
        // retries, here 2 of 5 with 0 of 1 used.
        assertTrue(RetryPolicy.restNachsenden(bestaetigt = 2, gesamt = 5, restVersuche = 0, retries = 1))
        assertFalse(RetryPolicy.restNachsenden(bestaetigt = 2, gesamt = 5, restVersuche = 1, retries = 1))
        assertFalse(RetryPolicy.restNachsenden(bestaetigt = 0, gesamt = 5, restVersuche = 0, retries = 1))
        assertFalse(RetryPolicy.restNachsenden(bestaetigt = 5, gesamt = 5, restVersuche = 0, retries = 1))
        // fehlendeAb gives the number of confirmed pages, here 2 gives 3, and for all 5 of 5 it
        // gives 0.
        assertEquals(3, RetryPolicy.fehlendeAb(bestaetigt = 2, gesamt = 5))
        assertEquals(0, RetryPolicy.fehlendeAb(bestaetigt = 5, gesamt = 5))

        // Step 1 takes 14400 to 9600 and 12000 to 4800, step 5 from 9600 ends at 4800, and step 0
        // leaves 12000 as it is.
        assertEquals(9_600, RetryPolicy.langsamer(14_400, 1))
        assertEquals(4_800, RetryPolicy.langsamer(12_000, 1))
        assertEquals(4_800, RetryPolicy.langsamer(9_600, 5))
        assertEquals(12_000, RetryPolicy.langsamer(12_000, 0))
    }

    @Test
    fun anEcmErrorBeforeTheFirstPageFallsBackToSendingWithoutEcmOnce() {
        assertTrue(RetryPolicy.isEcmError(0x10))
        assertFalse(RetryPolicy.isEcmError(49))
        // The fallback applies only when ECM was used, an ECM error came before any page, and no
        // run without ECM has happened yet; each line below breaks one of these.
        assertTrue(RetryPolicy.ecmFallback(ecmUsed = true, ecmError = true, pagesSent = 0, alreadyWithoutEcm = false))
        assertFalse(RetryPolicy.ecmFallback(ecmUsed = true, ecmError = true, pagesSent = 0, alreadyWithoutEcm = true))
        assertFalse(RetryPolicy.ecmFallback(ecmUsed = true, ecmError = true, pagesSent = 1, alreadyWithoutEcm = false))
        assertFalse(RetryPolicy.ecmFallback(ecmUsed = false, ecmError = true, pagesSent = 0, alreadyWithoutEcm = false))
    }
}
