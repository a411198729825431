/*
 * Turns user-entered phone numbers into dialable digit strings, into SIP dial strings and into a
 * grouped display form, all as pure string functions. normalize is the core: parseRecipients
 * splits a list and runs every entry through it, and forSip removes the dialPrefix that normalize
 * puts in front. display stands apart and never fails: it returns the trimmed input whenever it
 * cannot group it.
 */
package com.obbelia.frittenfax.fax

/** Rufnummern-Aufbereitung. Reine Funktionen, ohne Android-Abhängigkeit. */
object FaxNumbers {

    /**
     * Wählbare Nummer normalisieren: nur Ziffern, * und #, internationales "00"
     * statt "+", die eigene Landeskennung wird zur "0". Ergebnis mit
     * [dialPrefix] vorne. Eine eingeklammerte "(0)" fliegt dabei raus.
     * null, wenn weniger als drei Ziffern.
     */
    fun normalize(input: String, homeCountry: String = "49",
                  dialPrefix: String = ""): String? {
        // The "(0)" has to go before filtering, or "+49 (0)30 1234" would filter to "490301234"
        // and come out as "00301234" instead of "0301234".
        val s = input.trim().replace(Regex("""\(\s*0\s*\)"""), "")
        // This is checked before filtering, because the filter drops the plus sign.
        val intl = s.startsWith("+")
        var n = s.filter { it.isDigit() || it == '*' || it == '#' }
        val digits = n.count { it.isDigit() }
        if (digits < 3) return null
        n = when {
            // Example with home country 49: "+49 30 1234" filters to "49301234" and becomes
            // "0301234", while "+33 1 234" filters to "331234" and becomes "00331234".
            intl && n.startsWith(homeCountry) ->
                "0" + n.removePrefix(homeCountry)
            intl -> "00" + n
            n.startsWith("00$homeCountry") ->
                "0" + n.removePrefix("00$homeCountry")
            else -> n
        }
        return dialPrefix + n
    }

    /**
     * Nummer für SIP: den [dialPrefix] wieder abziehen, sofern danach noch
     * mindestens drei Zeichen bleiben; sonst unverändert.
     */
    fun forSip(number: String, dialPrefix: String = ""): String {
        var n = number
        if (dialPrefix.isNotEmpty() && n.startsWith(dialPrefix) &&
            n.length - dialPrefix.length >= 3) n = n.removePrefix(dialPrefix)
        return n
    }

    /**
     * Eingabefeld: ganze Liste (Komma, Semikolon oder Zeilenumbruch) ohne
     * Doppelte, oder null, wenn sie leer oder irgendeine Nummer zu kurz ist.
     */
    fun parseRecipients(input: String, homeCountry: String = "49",
                        dialPrefix: String = ""): List<String>? {
        val parts = input.split(',', ';', '\n')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        if (parts.isEmpty()) return null
        // The return inside map leaves parseRecipients itself, so one entry with fewer than three
        // digits rejects the whole list. distinct runs on the normalized forms, so "+49 30 1234"
        // and "030 1234" count once.
        return parts.map { normalize(it, homeCountry, dialPrefix) ?: return null }
            .distinct()
    }

    /**
     * Anzeigeform einer Nummer: Landesteil abgetrennt, vier Ziffern Vorwahl,
     * Rest in Dreiergruppen. Unpassende Eingaben bleiben, wie sie sind.
     */
    fun display(input: String, homeCountry: String = "49"): String {
        val s = input.trim()
        val digits = s.filter { it.isDigit() }
        val local = when {
            s.startsWith("+") -> digits
            digits.startsWith("00") -> digits.drop(2)
            digits.startsWith("0") -> homeCountry + digits.drop(1)
            // ohne 0 oder + lässt sich der Landesteil nicht bestimmen
            else -> return s
        }
        if (local.length < 7) return s
        // Landesteil: bekannter Heimatcode, sonst die zwei ersten — keine
        // Liste der Welt, nur gut genug zum Anzeigen
        val cc = if (local.startsWith(homeCountry)) homeCountry else local.take(2)
        val rest = local.removePrefix(cc)
        return "+$cc ${rest.take(4)} ${rest.drop(4).chunked(3).joinToString(" ")}"
    }
}
