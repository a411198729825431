package com.obbelia.frittenfax.fax

/** Vorlagen für die SIP-Leitung: Registrar und ob der Anbieter TLS verlangt. */
enum class SipFaxTemplate(val server: String, val secure: Boolean) {
    FRITZBOX("fritz.box", false),
    SIPGATE("sipgate.de", true),
    EASYBELL("easybell.de", true),
    TELEKOM("tel.t-online.de", true),
    OTHER("", false),
}
