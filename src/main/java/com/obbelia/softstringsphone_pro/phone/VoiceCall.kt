package com.obbelia.softstringsphone_pro.phone

const val DEFAULT_HIDE_CODE_CAPI = "*31#"
const val DEFAULT_HIDE_CODE_SIP = ""

val EMERGENCY_NUMBERS = setOf("110", "112", "911", "999")

/**
 * Stellt [code] der Nummer voran; null bei leerem Code, ungültiger Nummer
 * oder Notrufnummer.
 */
fun hiddenDial(number: String, code: String): String? {
    // With DEFAULT_HIDE_CODE_SIP empty, SIP calls get null by default.
    if (code.isBlank()) return null
    if (!number.matches(Regex("^\\+?[0-9]+\$"))) return null
    if (number in EMERGENCY_NUMBERS) return null

    return code + number
}

/** The live call behind the in-call screen, whatever route carries it. */
interface VoiceCall {
    /** Takes a ringing incoming call. */
    fun accept()

    /** Ends the call, or refuses it while it rings. */
    fun hangup()

    /** Sends a keypad key to the other side. */
    fun dtmf(key: Char)
}
