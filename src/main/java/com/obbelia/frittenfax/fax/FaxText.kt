/*
 * Prepares the ident (Kennung) and the header line (Kopfzeile) for the native fax engine. T.30
 * carries the ident (TSI/CSI) with at most 20 characters, and spandsp takes a header text of at
 * most 50 characters, drawn with a font for printable ASCII only; spandsp refuses longer texts
 * outright, so both are cut here. Umlauts and ß are written out, accents are dropped, line breaks
 * become spaces and anything else outside printable ASCII becomes '?'. An empty header stays
 * empty, so spandsp draws no header line (the senders pass "" when the image already has one).
 * Not the OCR text cache data.FaxText.
 */
package com.obbelia.frittenfax.fax

import com.obbelia.frittenfax.data.FaxSettingsData
import java.text.Normalizer

/**
 * Kennung und Kopfzeile als Bytes für [NativeFax].
 */
object FaxText {

    /** Die Kennung als ASCII-Bytes, eine Zeile, höchstens 20 Zeichen. */
    fun kennung(ident: String): ByteArray = zeile(ident, FaxSettingsData.IDENT_MAX)

    /** Die Kopfzeile als ASCII-Bytes, eine Zeile, höchstens 50 Zeichen. */
    fun kopfzeile(header: String): ByteArray = zeile(header, FaxSettingsData.HEADER_MAX)

    private fun zeile(text: String, max: Int): ByteArray {
        val umschrieben = buildString {
            for (c in text.lines().joinToString(" ") { it.trim() }) {
                append(
                    when (c) {
                        'ä' -> "ae"
                        'ö' -> "oe"
                        'ü' -> "ue"
                        'Ä' -> "Ae"
                        'Ö' -> "Oe"
                        'Ü' -> "Ue"
                        'ß' -> "ss"
                        else -> c
                    }
                )
            }
        }
        // NFD splits "é" into "e" and a combining accent, which is then dropped.
        val ohneAkzente = Normalizer.normalize(umschrieben, Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")
        val ascii = StringBuilder()
        ohneAkzente.codePoints().forEach { cp ->
            ascii.append(
                when {
                    cp in 0x20..0x7E -> cp.toChar()
                    Character.isWhitespace(cp) || Character.isISOControl(cp) -> ' '
                    else -> '?'
                }
            )
        }
        return ascii.toString().trim().take(max).trimEnd().toByteArray(Charsets.US_ASCII)
    }
}
