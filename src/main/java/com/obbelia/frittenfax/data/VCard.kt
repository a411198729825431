/*
 * Turns vCard text into cards that hold a display name, the first organisation field, a shortened
 * note and only the fax numbers. Byte-order marks are removed first, and the text is unfolded into
 * logical lines. Each line is then split into property, parameters and value, and quoted-printable
 * values are decoded. A small state machine between BEGIN and END gathers the fields of one card.
 * Lines without a property name are skipped, as are properties outside a card.
 */
package com.obbelia.frittenfax.data

import java.io.ByteArrayOutputStream
import java.util.Locale

/**
 * Kontakte-Import: Faxnummern aus vCard-Dateien (TEL;...FAX...-Felder).
 */
object VCard {

    class Card(
        val name: String,
        val company: String,
        val note: String,
        val faxNumbers: List<String>,
    )

    /**
     * Upper bound in characters for a card's note, applied after unescaping.
     */
    private const val MAX_NOTE = 500

    /**
     * Card state lives in the locals below and is reset on every BEGIN:VCARD. A card that never
     * reaches END is never emitted, and a second BEGIN before END discards the first card's
     * fields.
     */
    fun parse(text: String): List<Card> {
        val cards = mutableListOf<Card>()
        var inCard = false
        var fn = ""
        var n = ""
        var org = ""
        var note = ""
        val faxes = mutableListOf<String>()

        for (line in unfold(text.replace("\uFEFF", ""))) {
            val colon = line.indexOf(':')
            if (colon <= 0) continue
            val params = line.substring(0, colon).split(';')
            // Group prefixes such as item1.TEL become TEL. A name without a dot stays whole,
            // because substringAfter returns the full string when the delimiter is missing.
            val prop = params[0].substringAfter('.').trim().uppercase(Locale.ROOT)
            val paramList = params.drop(1).map { it.trim().uppercase(Locale.ROOT) }
            var value = line.substring(colon + 1)
            if (paramList.any { it.contains("QUOTED-PRINTABLE") }) value = quotedPrintable(value)

            when (prop) {
                "BEGIN" -> if (value.trim().equals("VCARD", true)) {
                    inCard = true
                    fn = ""; n = ""; org = ""; note = ""
                    faxes.clear()
                }
                "END" -> if (inCard && value.trim().equals("VCARD", true)) {
                    // FN wins. N is used only when FN is blank, for example an empty FN with
                    // N:Muster;Max gives the name Max Muster.
                    val name = fn.ifBlank { n }.trim()
                    cards += Card(name, org.trim(), note.trim(), faxes.toList())
                    inCard = false
                }
                "FN" -> if (inCard) fn = unescape(value)
                "N" -> if (inCard) {
                    val parts = splitUnescaped(value)
                    // N ist Nachname;Vorname;… → "Vorname Nachname"
                    n = listOf(parts.getOrElse(1) { "" }, parts.getOrElse(0) { "" })
                        .filter { it.isNotBlank() }.joinToString(" ")
                }
                "ORG" -> if (inCard) org = splitUnescaped(value).firstOrNull() ?: ""
                "NOTE" -> if (inCard) note = unescape(value).take(MAX_NOTE)
                "TEL" -> if (inCard && paramList.isFax()) {
                    // A URI value such as tel:+49 30 123 becomes +49 30 123. Spacing and
                    // punctuation inside the number are kept unchanged.
                    val number = value.trim().removePrefix("tel:").trim()
                    if (number.isNotEmpty()) faxes += number
                }
            }
        }
        return cards
    }

    /** TYPE=FAX in allen Formen: FAX, FAX,CELL, TYPE="FAX" … */
    private fun List<String>.isFax(): Boolean =
        any { param -> param.substringAfter('=').split(',')
            .any { it.trim().trim('"') == "FAX" } }

    /**
     * A line that starts with a space or tab is appended to the previous logical line without that
     * first character. Blank lines that do not continue anything are dropped.
     */
    private fun unfold(text: String): List<String> {
        val out = mutableListOf<String>()
        for (raw in text.split("\r\n", "\n", "\r")) {
            val last = out.lastOrNull()
            when {
                last != null && (raw.startsWith(" ") || raw.startsWith("\t")) ->
                    out[out.size - 1] = last + raw.substring(1)
                last != null && last.endsWith("=") &&
                    last.substringBefore(':').uppercase(Locale.ROOT).contains("QUOTED-PRINTABLE") ->
                    // QP-Zeilenfortsetzung: „=" am Zeilenende lässt die Folgezeile dran
                    out[out.size - 1] = last.dropLast(1) + raw
                raw.isNotBlank() -> out += raw
            }
        }
        return out
    }

    private fun quotedPrintable(value: String): String {
        val buffer = ByteArrayOutputStream()
        var i = 0
        while (i < value.length) {
            val c = value[i]
            // =41 writes the single byte 0x41 and advances three characters. An = without two hex
            // digits after it is copied literally.
            val hex = if (c == '=' && i + 2 < value.length) value.substring(i + 1, i + 3)
                else null
            val byte = hex?.toIntOrNull(16)
            if (byte != null) {
                buffer.write(byte)
                i += 3
            } else {
                buffer.write(c.toString().toByteArray())
                i++
            }
        }
        // Bytes are collected first so that a multi-byte UTF-8 character spread over several =XX
        // escapes decodes as one character.
        return buffer.toString(Charsets.UTF_8.name())
    }

    /** Felder an `;` teilen, escapte Semikola (`\;`) trennen nicht. */
    private fun splitUnescaped(value: String): List<String> {
        val parts = mutableListOf<String>()
        val cur = StringBuilder()
        var i = 0
        while (i < value.length) {
            val c = value[i]
            when {
                // The backslash and its escaped character stay together as a pair, so the
                // semicolon does not split and unescape resolves it per part. For example, A\;B;C
                // gives A;B and C.
                c == '\\' && i + 1 < value.length -> { cur.append(c).append(value[i + 1]); i += 2 }
                c == ';' -> { parts += unescape(cur.toString()); cur.setLength(0); i++ }
                else -> { cur.append(c); i++ }
            }
        }
        parts += unescape(cur.toString())
        return parts
    }

    private fun unescape(value: String): String {
        val sb = StringBuilder()
        var i = 0
        while (i < value.length) {
            val c = value[i]
            if (c == '\\' && i + 1 < value.length) {
                val next = value[i + 1]
                // Only \n and \N become a newline. Any other escaped character, such as a comma or
                // semicolon, stands for itself.
                sb.append(if (next == 'n' || next == 'N') '\n' else next)
                i += 2
            } else {
                sb.append(c); i++
            }
        }
        // Every unescaped value is trimmed, so newlines and spaces at the ends of a name or note
        // disappear.
        return sb.toString().trim()
    }
}
