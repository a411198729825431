package com.obbelia.frittenfax.send

import java.io.File

/**
 * Ein Versandweg für Faxe.
 */
interface FaxSender {
    /**
     * Ein Sendeversuch. Rückkehr, sobald übertragen wurde, der Versuch fehlgeschlagen
     * ist oder abgebrochen wurde.
     *
     * [abSeite]: die Seite, ab der übertragen wird. [onProgress] erhält die Fortschrittstexte.
     */
    fun send(number: String, pdf: File, abSeite: Int = 1, onProgress: (short: String) -> Unit): SendResult

    /**
     * Bricht einen laufenden [send]-Versuch ab.
     */
    fun cancel() {}
}
