package com.obbelia.softstringsphone_pro.assist

object Hotwords {
    /**
     * Also collapses the spaces left by replaced slashes before the 2..40 length check, so "a / b"
     * becomes "a b", length 3.
     */
    private val spaces = Regex("\\s+")

    /**
     * Builds the hotword string that biases the decoder toward domain terms.
     *
     * Per term: slashes become spaces and runs of whitespace collapse to one space; terms
     * outside 2..40 chars are dropped; duplicates are dropped; at most [max] terms survive,
     * in hint order. "/" is the terms' separator, so it must not appear inside a term.
     */
    fun from(hints: List<String>, max: Int = 60): String = hints
        .asSequence()
        .map { it.replace('/', ' ') }
        .map { it.replace(spaces, " ").trim() }
        .filter { it.length in 2..40 }
        .distinct()
        .take(max)
        .joinToString("/")
}
