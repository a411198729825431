package com.obbelia.frittenfax.fax

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Die Kopfzeile, die über jede gesendete Seite läuft: Datum und Uhrzeit, der Kopfzeilentext, die
 * Kennung und "Seite n/m", in der Sprache der App.
 */
class Kopfzeile(val header: String, val ident: String, val language: String, val zeit: LocalDateTime = LocalDateTime.now()) {

    /** Die Zeile für Seite [seite] von [gesamt]. */
    fun text(seite: Int, gesamt: Int): String {
        val de = language.startsWith("de")
        val datum = zeit.format(DateTimeFormatter.ofPattern(if (de) "dd.MM.yyyy HH:mm" else "yyyy-MM-dd HH:mm", Locale.ROOT))
        val s = if (de) "Seite" else "Page"
        return listOf(datum, header.lines().joinToString(" ") { it.trim() }.trim(), ident.trim(), "$s $seite/$gesamt")
            .filter { it.isNotEmpty() }.joinToString("   ")
    }

    companion object {
        /** Die Angaben der Kopfzeile aus Kopfzeilentext [header], Kennung [ident] und Sprache [language]. */
        fun angaben(header: String, ident: String, language: String): Kopfzeile = Kopfzeile(header, ident, language)
    }
}
