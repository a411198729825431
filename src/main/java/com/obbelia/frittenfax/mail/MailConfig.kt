package com.obbelia.frittenfax.mail

/**
 * Der Mailserver des Kontos ([MailStore]): Zugang zum SMTP-Server, Absender und die Adresse, an die
 * eingehende Faxe weitergeleitet werden ([enabled]).
 */
data class MailConfig(
    val enabled: Boolean = false,
    val host: String = "",
    val port: Int = 587,
    val security: Security = Security.STARTTLS,
    val user: String = "",
    val password: String = "",
    val from: String = "",
    val to: String = "",
) {
    /** NONE: Klartext; STARTTLS: verschlüsselt, auf Port 465 gleich beim Verbinden (implizites TLS). */
    enum class Security { NONE, STARTTLS }

    /** Eigene Mails können über den Server gehen. */
    val canSend: Boolean get() = host.isNotBlank() && port in 1..65535 && from.isNotBlank()

    /** Auch ein Empfänger für Weiterleitung und Test steht fest. */
    fun isComplete(): Boolean = canSend && to.isNotBlank()
}
