package com.obbelia.frittenfax.fax

import com.obbelia.frittenfax.FaxBridge

/**
 * Verhindert, dass die Fax-Leitung dasselbe SIP-Konto nutzt wie das Telefon der App: zwei
 * Registrierungen eines Kontos verdrängen sich gegenseitig, und Anrufe landeten beim falschen Teil.
 */
object SipPhoneGuard {
    /** Gleicher Server (ohne Port, ohne Groß-/Kleinschreibung) und gleicher Benutzer wie das Telefon. */
    fun conflict(config: SipFaxConfig): Boolean {
        val phone = FaxBridge.phone?.sipAccount() ?: return false
        val fax = config.sanitized()
        if (fax.server.isBlank() || fax.user.isBlank()) return false
        return host(phone.server) == host(fax.server) && phone.user.trim() == fax.user
    }

    /** Ob die App auf der SIP-Faxleitung selbst Faxe empfängt: Empfang an, Leitung eingerichtet, nicht die des Telefons. */
    fun receives(config: SipFaxConfig): Boolean = config.receive && config.complete && !conflict(config)

    private fun host(server: String) =
        server.trim().removePrefix("sip:").removePrefix("sips:").substringBefore(':').lowercase()
}
