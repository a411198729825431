package com.obbelia.softstringsphone_pro.phone

/** DTMF keys and their RFC 4733 event numbers (0-9, *, #, A-D). */
object Tones {
    private const val KEYS = "0123456789*#ABCD"

    /** The key of telephone-event [event], or null for events that are no key. */
    fun dtmfKey(event: Int): Char? = KEYS.getOrNull(event)

    /** The event number of [key] (a-d count as A-D), negative for anything else. */
    fun dtmfEvent(key: Char): Int = KEYS.indexOf(key.uppercaseChar())
}
