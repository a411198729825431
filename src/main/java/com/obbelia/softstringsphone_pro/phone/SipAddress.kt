package com.obbelia.softstringsphone_pro.phone

/** A SIP address typed or pasted instead of a number (`user@host`, with or without `sip:`). */
object SipAddress {
    private val address = Regex("^[A-Za-z0-9._~+!$&'*=%-]+@[A-Za-z0-9.-]+(:\\d{1,5})?$")

    /** The address inside [text] without scheme, brackets or parameters ("" when none). */
    fun parse(text: String): String =
        text.trim().removeSurrounding("<", ">").replace(Regex("^sips?:", RegexOption.IGNORE_CASE), "")
            .substringBefore(';').substringBefore('?').trim()

    /** True when [text] is a SIP address rather than a phone number. */
    fun looksLike(text: String): Boolean = address.matches(text)
}
