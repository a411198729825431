package com.obbelia.softstringsphone_pro.data

/** Phone numbers as the app compares and shows them. */
object Numbers {
    private val separators = Regex("[\\s()./-]")

    /**
     * A key under which all spellings of one number are equal: international form "+<digits>"
     * ("0049…", "+49…" and "0…" with [country] 49 give the same key); numbers without a national
     * prefix (internal and short numbers) stay as they are. Null when [number] is no phone number.
     */
    fun key(number: String, country: String): String? {
        val n = number.trim().replace(separators, "")
        if (n.isEmpty() || !n.matches(Regex("\\+?[0-9*#]+"))) return null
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
}
