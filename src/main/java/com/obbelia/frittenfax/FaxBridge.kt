package com.obbelia.frittenfax

import android.content.Context
import com.obbelia.frittenfax.fritzbox.FaxFile

/**
 * Die Schnittstelle des Fax-Bereichs zur App, die ihn enthält: die App meldet hier ihr Telefon an
 * ([phone]), der Fax-Bereich legt hier ab, was die App von ihm wissen soll.
 */
object FaxBridge {
    /** Das Telefon der App (für die Prüfung, dass Fax und Telefon nicht dasselbe SIP-Konto nutzen). */
    @Volatile var phone: PhoneGateway? = null

    /** Die zuletzt geladene Faxliste, neueste zuerst. */
    @Volatile var faxes: List<FaxFile> = emptyList()
        private set

    /** Merkt sich die gerade geladene Faxliste. */
    fun rememberList(context: Context, list: List<FaxFile>) {
        faxes = list.sortedByDescending { it.modified }
    }
}
