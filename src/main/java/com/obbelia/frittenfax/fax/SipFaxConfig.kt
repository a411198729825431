package com.obbelia.frittenfax.fax

import com.obbelia.frittenfax.phone.SipAccount
import com.obbelia.frittenfax.phone.T38Mode

/**
 * Die SIP-Leitung für Faxe: Registrar [server] (auch `host:port`), Benutzer, Anmeldename (leer =
 * Benutzer), Proxy, TLS, T.38, Empfang mit Klingeldauer und ob auch über Mobilfunk empfangen wird;
 * [header] ist die Kopfzeile, die beim Senden aus den Fax-Einstellungen dazukommt.
 */
data class SipFaxConfig(
    val server: String = "",
    val user: String = "",
    val authUser: String = "",
    val proxy: String = "",
    val secure: Boolean = false,
    val t38: T38Mode = T38Mode.ACCEPT,
    val receive: Boolean = false,
    val ringSeconds: Int = 8,
    val receiveMobile: Boolean = false,
    val header: String = "",
) {
    /** Server und Benutzer sind da: mehr braucht eine Registrierung nicht (das Passwort liegt getrennt). */
    val complete: Boolean get() = server.isNotBlank() && user.isNotBlank()

    /** Ohne Leerraum, ohne "sip:"-Vorsatz, Klingeldauer 0..30 s. */
    fun sanitized(): SipFaxConfig = copy(
        server = server.trim().removePrefix("sip:").removePrefix("sips:").trimEnd('/'),
        user = user.trim().removePrefix("sip:"),
        authUser = authUser.trim(),
        proxy = proxy.trim().removePrefix("sip:").removePrefix("sips:"),
        ringSeconds = ringSeconds.coerceIn(0, 30),
    )

    /** Das Konto für den SIP-Teil der App. */
    fun account(password: String): SipAccount = sanitized().let {
        SipAccount(it.server, it.user, password, it.authUser, it.proxy, it.secure)
    }
}
