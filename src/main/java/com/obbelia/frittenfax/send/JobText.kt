package com.obbelia.frittenfax.send

/**
 * Eine Statuszeile eines Sendeauftrags, wie [JobTexts] sie speichert: freier Text, Zahl, Zeitpunkt,
 * oder ein Text aus den Ressourcen (auch Plural) nach seinem Namen, mit Argumenten.
 */
sealed interface JobText {
    data class Str(val value: String) : JobText
    data class Num(val value: Long) : JobText {
        constructor(value: Int) : this(value.toLong())
    }
    data class Time(val epochMillis: Long) : JobText
    data class Res(val name: String, val args: List<JobText> = emptyList()) : JobText
    data class Plural(val name: String, val quantity: Int, val args: List<JobText> = emptyList()) : JobText
}
