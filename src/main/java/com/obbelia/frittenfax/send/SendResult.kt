package com.obbelia.frittenfax.send

/** Wie ein Sendeversuch eines [FaxSender]s ausging. */
sealed class SendResult {
    /** [pages] Seiten übertragen. */
    data class Sent(val pages: Int, val info: CallInfo) : SendResult()

    object Cancelled : SendResult()

    /**
     * Nicht gesendet: [reason] ist ein (verkapselter) Statustext, [pages] kamen dennoch durch.
     * [noFax]: die Gegenstelle ist kein Fax; [ecmError]: ein Fehler der Fehlerkorrektur;
     * [waitForPc]: der gekoppelte PC ist gerade nicht erreichbar.
     */
    data class Failed(
        val reason: String,
        val retryable: Boolean,
        val info: CallInfo = CallInfo(),
        val pages: Int = 0,
        val noFax: Boolean = false,
        val ecmError: Boolean = false,
        val waitForPc: Boolean = false,
    ) : SendResult()
}

/** Angaben zur Verbindung: Kennung der Gegenstelle, Datenrate, Dauer und Übertragungsweg. */
data class CallInfo(
    val remoteIdent: String = "",
    val bitRate: Int = 0,
    val seconds: Int = 0,
    val media: String = "",
)
