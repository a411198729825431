/*
 * Decides what happens after a failed fax: whether another attempt is allowed and when, whether to
 * try again without ECM, how far to lower the speed, and which pages are still missing. It has no
 * state; every function works only from its arguments. Callers combine isRetryable, isNoFax and
 * shouldRetry to decide on a retry, and use nextAttemptAt to time it.
 */
package com.obbelia.frittenfax.send

/**
 * Alles, was nach einem misslungenen Fax passiert, an einer Stelle.
 */

object RetryPolicy {
    /** Wartezeit vor dem Anlauf ohne ECM, in Millisekunden. */
    const val ECM_FALLBACK_DELAY_MS = 15_000L

    /** Endgueltige Fehlschlaege, bei denen ein erneuter Anlauf niemals hilft. */
    private val PERMANENT = setOf(
        0x3481,
        0x3483,
        0x3495,
        0x3496,
    )

    /** T.30-Ergebnisse, bei denen die Gegenstelle kein Fax ist. */
    private val NO_FAX = 1..3

    /** T.30-Ergebnisse, bei denen ein weiterer Anlauf aussichtslos ist. */
    private val HOPELESS = listOf(8, 9, 10, 11, 12, 41, 42, 43, 44, 45, 46, 47)

    /**
     * Limit for no-fax retries: shouldRetry allows no-fax retries only while noFaxRetries is 0.
     */
    const val NO_FAX_RETRIES = 1

    /** T.30-Ergebnisse, die auf einen ECM-Fehler hindeuten. */
    private val ECM_ERRORS = setOf(0x0F, 0x10, 0x12, 0x15, 0x16)

    /** SIP-Codes, bei denen ein erneuter Anlauf erlaubt ist. */
    private val SIP_RETRY = setOf(0, 408, 480, 486, 487, 503, 600)

    fun isEcmError(t30Result: Int): Boolean = t30Result in ECM_ERRORS

    /**
     * Any pages already sent, or a reason in PERMANENT, or a result in HOPELESS, rules out a
     * retry, however many attempts are left.
     */
    fun isRetryable(
        success: Boolean, cancelled: Boolean, capiReason: Int,
        pagesSent: Int = 0, t30Result: Int = 0,
    ): Boolean =
        !success && !cancelled && capiReason !in PERMANENT &&
            // Sind schon Seiten beim Empfänger, wird nicht stillschweigend wiederholt.
            pagesSent == 0 &&
            t30Result !in HOPELESS

    fun isSipRetryable(code: Int): Boolean = code in SIP_RETRY

    fun isNoFax(t30Result: Int): Boolean = t30Result in NO_FAX

    /**
     * The delay is at least one minute: a delay of 0 gives now plus 60000 ms, and a delay of 5
     * gives now plus 300000 ms.
     */
    fun nextAttemptAt(nowMillis: Long, delayMinutes: Int): Long =
        nowMillis + delayMinutes.coerceAtLeast(1) * 60_000L

    /**
     * For example, with retryable true, attempts 2 and maxAttempts 3, the result is true unless
     * noFax is true and noFaxRetries is already 1.
     */
    fun shouldRetry(
        retryable: Boolean, noFax: Boolean,
        attempts: Int, maxAttempts: Int, noFaxRetries: Int,
    ): Boolean = retryable &&
        attempts < maxAttempts &&
        (!noFax || noFaxRetries < NO_FAX_RETRIES)

    /** Die Geschwindigkeitsstufen in bit/s, von schnell nach langsam. */
    private val STUFEN = listOf(14_400, 9_600, 4_800)

    /**
     * Die um [stufen] Stufen langsamere Geschwindigkeit, hoechstens bis zur untersten Stufe.
     */
    fun langsamer(speed: Int, stufen: Int): Int {
        // A step count of zero or less returns the speed unchanged, even if it is not one of the
        // listed steps.
        if (stufen <= 0) return speed
        // Finds the first step that is not faster than the speed. For 12000 this is 9600, at index
        // 1. With one step down, index 2 gives 4800.
        val index = STUFEN.indexOfFirst { speed >= it }
        // Bereits weiter unten angelangt? Dann bei der untersten bleiben, es gibt nichts darunter.
        val aktuell = if (index < 0) STUFEN.lastIndex else index
        // The index stops at the last step, so from 9600, going down 5 steps still gives 4800.
        return STUFEN[(aktuell + stufen).coerceAtMost(STUFEN.lastIndex)]
    }

    /**
     * Ob nach einem Teilversand die fehlenden Seiten noch nachgeschickt werden duerfen.
     */
    fun restNachsenden(bestaetigt: Int, gesamt: Int, restVersuche: Int, retries: Int): Boolean =
        bestaetigt in 1 until gesamt && restVersuche < retries.coerceAtLeast(0)

    /**
     * Die erste fehlende Seite, wenn nur ein Teil bestaetigt ist, sonst 0.
     */
    fun fehlendeAb(bestaetigt: Int, gesamt: Int): Int =
        if (bestaetigt !in 1 until gesamt) 0 else bestaetigt + 1

    /**
     * Ob nach [attempts] Versuchen noch einer uebrig ist: ein Erstversuch plus [retries] Wiederholungen.
     */
    fun hasAttemptsLeft(attempts: Int, retries: Int): Boolean =
            attempts < retries.coerceAtLeast(0) + 1

    /**
     * Ob ein mit ECM gescheiterter Versuch ohne gesendete Seite noch einmal ohne ECM laufen soll.
     */
    fun ecmFallback(
        ecmUsed: Boolean, ecmError: Boolean, pagesSent: Int, alreadyWithoutEcm: Boolean,
    ): Boolean = ecmUsed && ecmError && pagesSent == 0 && !alreadyWithoutEcm
}
