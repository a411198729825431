package com.obbelia.softstringsphone_pro.assist

import java.util.Locale
import kotlin.math.abs

// Window for treating mic ("me") and downlink ("other") lines of the same sentence as one.
const val ECHO_WINDOW_MS = 3000L
private const val ECHO_MIN_LETTERS = 12
private const val ECHO_SIMILARITY = 0.5

/** [list] with [line] at its chronological position (after same-timestamp lines). */
fun withLine(list: List<TranscriptLine>, line: TranscriptLine): List<TranscriptLine> {
    val i = list.indexOfFirst { it.at > line.at }
    return if (i < 0) list + line else list.take(i) + line + list.drop(i)
}

/**
 * Inserts [line], but: the same sentence can show up twice in the transcript — once
 * from the mic ("me"), once from the downlink ("other"). When a near-identical line from the
 * other channel sits within [ECHO_WINDOW_MS], the LATER duplicate is the echo and is dropped.
 */
fun withLineOrEcho(list: List<TranscriptLine>, line: TranscriptLine): List<TranscriptLine> {
    fun isMeOrOther(s: Speaker) = s == Speaker.ME || s == Speaker.OTHER
    if (!isMeOrOther(line.speaker)) return withLine(list, line)
    val dup = list.firstOrNull {
        isMeOrOther(it.speaker) && it.speaker != line.speaker &&
            abs(it.at - line.at) <= ECHO_WINDOW_MS && sameWords(it.text, line.text)
    } ?: return withLine(list, line)
    // If the duplicate is the earlier one, we're the echo — skip this line entirely.
    if (dup.at <= line.at) return list
    return withLine(list - dup, line)
}

/** Loose similarity (Sørensen–Dice over bigrams of letters and digits). */
@Suppress("ReturnCount") // early guard clauses keep the bigram math readable
fun sameWords(a: String, b: String): Boolean {
    val x = a.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }
    val y = b.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }
    // Under 12 letters or digits never matches, so short replies like "yes" from both speakers
    // both stay.
    if (x.length < ECHO_MIN_LETTERS || y.length < ECHO_MIN_LETTERS) return false
    val bigrams = HashMap<String, Int>()
    for (i in 0 until x.length - 1) bigrams.merge(x.substring(i, i + 2), 1) { p, q -> p + q }
    var common = 0
    for (i in 0 until y.length - 1) {
        val g = y.substring(i, i + 2)
        val left = bigrams[g] ?: 0
        // Each bigram of x can match only once, so a bigram repeated in y is not overcounted.
        if (left > 0) { common++; bigrams[g] = left - 1 }
    }
    // Dice score: two 12-letter strings give 11 bigrams each, so at least 11 must be shared to
    // reach 0.5.
    return 2.0 * common / (x.length - 1 + y.length - 1) >= ECHO_SIMILARITY
}
