package com.obbelia.frittenfax.mail

import com.obbelia.frittenfax.data.UserTextException
import java.io.IOException
import javax.net.ssl.SSLException

/**
 * Fehler beim SMTP-Versand, als [UserTextException] mit einer
 * Android-String-Ressource für die Anzeige.
 *
 * [unconfirmed] markiert einen Fehler nach dem Senden des E-Mail-Inhalts:
 * die Zustellung ist danach nicht mehr zweifelsfrei feststellbar. Ein
 * unbestätigter Fehler gilt deshalb nie als vorübergehend.
 */
class SmtpException(
    resId: Int,
    args: List<Any> = emptyList(),
    message: String,
    cause: Throwable? = null,
    val code: Int = 0,
    private val temporary: Boolean = false,
    val unconfirmed: Boolean = false,
) : UserTextException(resId, args, message, cause) {
    // Unbestätigte Fehler nie; sonst zählen temporary, ein 4xx-Code oder ein
    // I/O-Fehler ohne SMTP-Code, sofern es kein TLS-Fehler ist.
    fun isTemporary(): Boolean = !unconfirmed && (
        temporary || code in 400..499 || (code == 0 && cause is IOException && cause !is SSLException)
    )
}
