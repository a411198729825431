package com.obbelia.softstringsphone_pro.data

/** Phone numbers as the app compares and shows them. */
object Numbers {
    private val separators = Regex("[\\s()./-]")
    private val dialable = Regex("\\+?[0-9*#]+")
    private val nonWord = Regex("[^\\p{L}\\p{N}]+")

    /**
     * A key under which all spellings of one number are equal: international form "+<digits>"
     * ("0049…", "+49…" and "0…" with [country] 49 give the same key); numbers without a national
     * prefix (internal and short numbers) stay as they are. Null when [number] is no phone number.
     */
    fun key(number: String, country: String): String? {
        val n = number.trim().replace(separators, "")
        if (n.isEmpty() || !n.matches(dialable)) return null
        if (n.none { it.isDigit() }) return null
        return when {
            n.startsWith("+") -> n
            n.startsWith("00") -> "+" + n.drop(2)
            n.startsWith("0") && country.isNotBlank() && n.all { it.isDigit() } -> "+" + country + n.drop(1)
            else -> n
        }
    }

    /** [number] for reading: numbers of the own [country] in national form ("030 …" rather
     *  than "+4930 …"), everything else as written. */
    fun display(number: String, country: String): String {
        val key = key(number, country) ?: return number.trim()
        val own = "+$country"
        return if (country.isNotBlank() && key.startsWith(own) && key.length > own.length) {
            "0" + key.drop(own.length)
        } else {
            key
        }
    }

    /**
     * Whether an entry fits what was typed on the dial pad: its number contains the typed digits,
     * or a word of its name starts with the letters on those keys (2 = abc, 3 = def, …; "ä" counts
     * as "a"). Nothing typed fits every entry.
     */
    fun matches(typed: String, name: String, number: String): Boolean {
        val digits = typed.filter { it.isDigit() }
        if (digits.isEmpty()) return true
        if (number.filter { it.isDigit() }.contains(digits)) return true
        return name.split(nonWord).any { keys(it).startsWith(digits) }
    }

    private const val KEYPAD = "22233344455566677778889999"

    /** The dial-pad keys that spell [word]. */
    private fun keys(word: String): String =
        java.text.Normalizer.normalize(word.lowercase().replace("ß", "ss"), java.text.Normalizer.Form.NFD)
            .mapNotNull { c -> if (c in 'a'..'z') KEYPAD[c - 'a'] else c.takeIf { it.isDigit() } }
            .joinToString("")
}
