package com.obbelia.frittenfax.send

import com.obbelia.frittenfax.data.FaxSettingsData
import java.io.File

/**
 * Was auf dem Deckblatt steht: Empfänger ([recipientName], [dialedNumber]), Betreff und Nachricht,
 * der Absender ([companyName], [senderNumberRaw], [logoFile]) und die Fußzeile.
 */
data class CoverSheet(
    val dialedNumber: String = "",
    val subject: String = "",
    val message: String = "",
    val companyName: String = "",
    val footer: String = "",
    val logoFile: File? = null,
    val senderNumberRaw: String = "",
    val recipientName: String = "",
) {
    companion object {
        /** Die Absendernummer des Deckblatts: die Faxkennung, sonst die eigene Rufnummer. */
        fun senderNumberOf(settings: FaxSettingsData): String =
            settings.ident.trim().ifBlank { settings.callingNumber.trim() }
    }
}
