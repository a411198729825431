/*
 * Turns dictated speech into field content and interprets spoken replies. number() splits the text
 * into words and decides once for the whole text whether to read French or Spanish number words.
 * It then walks the words left to right, appending digits and symbols, while a doubling or
 * tripling word sets a multiplier for the next word only; frEsNumber and its helpers for values up
 * to 99 and up to 19 read multi-word numbers up to 999 without crossing a group end. email() and
 * punctuate() map spoken symbol and punctuation words to characters, forField picks one of number,
 * email or punctuate by VoiceKind, and merge appends a new dictation to existing field text.
 * after, has, only, isYes and isNo match normalized utterances against keyword sets while skipping
 * filler and politeness words. All state is read-only lookup tables built when the object
 * initializes, so the public calls need no particular order.
 */
package com.obbelia.frittenfax.voice

import java.util.Locale

/**
 * Turns what recognition dictated into the text that belongs in the field: numbers, e-mail
 * addresses and punctuated text, plus recognizing commands and yes/no answers. Pure string work,
 * no Android types.
 */
object SpokenInput {

    /**
     * Replaces each character found in accents by its base letter and keeps every other character,
     * so "hélène" becomes "helene"; only lower-case accented letters are keys, so 'É' passes
     * through unchanged.
     */
    internal fun plain(text: String): String =
        text.map { ch -> accents[ch] ?: ch }.joinToString("")

    private val accents = mapOf(
        'à' to 'a', 'â' to 'a', 'á' to 'a',
        'é' to 'e', 'è' to 'e', 'ê' to 'e', 'ë' to 'e',
        'í' to 'i', 'î' to 'i', 'ï' to 'i',
        'ó' to 'o', 'ô' to 'o',
        'ú' to 'u', 'ù' to 'u', 'û' to 'u',
        'ç' to 'c', 'ñ' to 'n',
    )

    /** Jede Wendung, ohne Akzente und mit typografischem Apostroph. */
    internal fun loose(vararg phrases: String): Set<String> =
        phrases.flatMapTo(LinkedHashSet()) { phrase ->
            listOf(phrase, plain(phrase)).flatMap { listOf(it, it.replace('\'', '’')) }
        }

    /**
     * Single digit words in German and English; number looks them up for a bare unit word, for the
     * unit after a tens word such as "twenty five", and for the unit part of a German compound.
     */
    private val units = mapOf(
        "null" to 0, "zero" to 0, "" to 0, "" to 0,
        "eins" to 1, "" to 1, "one" to 1,
        "" to 2, "" to 2, "two" to 2,
        "drei" to 3, "three" to 3,
        "vier" to 4, "four" to 4,
        "" to 5, "fuenf" to 5, "five" to 5,
        "sechs" to 6, "" to 6,
        "sieben" to 7, "seven" to 7,
        "acht" to 8, "eight" to 8,
        "neun" to 9, "nine" to 9,
    )
    /**
     * Values 10 to 19; number appends them as given and does not apply a doubling or tripling
     * multiplier to them.
     */
    private val teens = mapOf(
        "" to 10, "" to 10, "" to 11, "eleven" to 11,
        "" to 12, "" to 12, "twelve" to 12, "dreizehn" to 13,
        "thirteen" to 13, "" to 14, "fourteen" to 14, "" to 15,
        "" to 15, "fifteen" to 15, "sechzehn" to 16,
        "sixteen" to 16, "" to 17, "seventeen" to 17, "" to 18,
        "eighteen" to 18, "" to 19, "nineteen" to 19,
    )
    /**
     * Tens from 20 to 90; number adds an immediately following unit word 1 to 9, so "twenty five"
     * gives 25, while "twenty" alone gives 20.
     */
    private val tens = mapOf(
        "" to 20, "twenty" to 20, "dreißig" to 30, "dreissig" to 30,
        "thirty" to 30, "vierzig" to 40, "forty" to 40, "fünfzig" to 50, "fuenfzig" to 50,
        "fifty" to 50, "sechzig" to 60, "sixty" to 60, "siebzig" to 70, "seventy" to 70,
        "achtzig" to 80, "eighty" to 80, "neunzig" to 90, "ninety" to 90,
    )

    // Laengste Ziffernworte zuerst, fuer das Zerlegen zusammengeschriebener Worte.
    private val compoundUnits: List<Map.Entry<String, Int>> =
        units.filter { (key, _) -> key.length > 2 && key != "" }
            .entries.sortedByDescending { it.key.length }

    /**
     * Matches a whole German compound word from 21 to 99 and captures unit and tens separately:
     * "dreiundvierzig" yields "drei" and "vierzig", and number appends 3 + 40 = 43.
     */
    private val germanCompound = Regex(
        "^(ein|zwei|drei|vier|fünf|fuenf|sechs|sieben|acht|neun)und" +
            "(zwanzig|dreißig|dreissig|vierzig|fünfzig|fuenfzig|sechzig|siebzig|achtzig|neunzig)$"
    )

    /**
     * Names of the star and hash keys in several languages, mapped to the character number
     * appends; these never count as digits for the final result check.
     */
    private val symbols = mapOf(
        "stern" to '*', "sternchen" to '*', "star" to '*', "asterisk" to '*',
        "raute" to '#', "rautetaste" to '#', "hash" to '#', "pound" to '#', "hashtag" to '#',
        "étoile" to '*', "etoile" to '*', "astérisque" to '*', "asterisque" to '*',
        "dièse" to '#', "asterisco" to '*', "estrella" to '*', "almohadilla" to '#',
    )
    /**
     * A word from doubles or triples sets the multiplier for the next word only; number resets it
     * to 1 after every other word.
     */
    private val doubles = setOf("doppel", "doppelt", "double", "doble")
    private val triples = setOf("dreifach", "triple")

    /**
     * French and Spanish digit words 0 to 9; frEsNumber returns a zero word as a separate "0", and
     * frEsNumberUpTo19 refuses value 0 so it is never added into a larger number.
     */
    private val frEsUnits = mapOf(
        "" to 0, "cero" to 0, "" to 1, "" to 1,
        "deux" to 2, "" to 2, "trois" to 3, "tres" to 3,
        "quatre" to 4, "cuatro" to 4, "cinq" to 5, "cinco" to 5,
        "" to 6, "seis" to 6, "sept" to 7, "siete" to 7,
        "huit" to 8, "ocho" to 8, "" to 9, "nueve" to 9,
    )
    /**
     * One-word French and Spanish values; frEsNumberUpTo19 uses the entries below 20 and
     * frEsNumberUpTo99 those from 20 up, so "veintitres" reads as 23 in a single word.
     */
    private val frEsWhole = mapOf(
        "" to 10, "diez" to 10, "onze" to 11, "once" to 11, "douze" to 12, "doce" to 12,
        "treize" to 13, "trece" to 13, "quatorze" to 14, "catorce" to 14, "quinze" to 15,
        "quince" to 15, "seize" to 16, "dieciséis" to 16, "dieciseis" to 16, "diecisiete" to 17,
        "dieciocho" to 18, "diecinueve" to 19, "veintiuno" to 21, "veintiún" to 21, "veintiun" to 21,
        "veintidós" to 22, "veintidos" to 22, "veintitrés" to 23, "veintitres" to 23,
        "veinticuatro" to 24, "veinticinco" to 25, "veintiséis" to 26, "veintiseis" to 26,
        "veintisiete" to 27, "veintiocho" to 28, "veintinueve" to 29,
    )
    /**
     * Tens words, including regional French forms such as septante, huitante, octante and nonante
     * next to the Spanish ones.
     */
    private val frEsTens = mapOf(
        "vingt" to 20, "veinte" to 20, "trente" to 30, "treinta" to 30,
        "quarante" to 40, "cuarenta" to 40, "cinquante" to 50, "cincuenta" to 50,
        "soixante" to 60, "sesenta" to 60, "septante" to 70, "setenta" to 70, "huitante" to 80,
        "octante" to 80, "ochenta" to 80, "nonante" to 90, "noventa" to 90,
    )
    /**
     * Hundreds spoken as one word; French multiples of cent are built in frEsNumber instead, from
     * a factor word followed by cent or cents.
     */
    private val frEsHundreds = mapOf(
        "cent" to 100, "ciento" to 100, "doscientos" to 200, "doscientas" to 200,
        "trescientos" to 300, "trescientas" to 300, "cuatrocientos" to 400, "cuatrocientas" to 400,
        "quinientos" to 500, "quinientas" to 500, "seiscientos" to 600, "seiscientas" to 600,
        "setecientos" to 700, "setecientas" to 700, "ochocientos" to 800, "ochocientas" to 800,
        "novecientos" to 900, "novecientas" to 900,
    )
    /**
     * Factor words allowed before cent; frEsNumber multiplies their frEsUnits value by 100, so
     * "trois cent" starts at 300 and the remainder is read two words later.
     */
    private val frHundredFactors = setOf("deux", "trois", "quatre", "cinq", "", "sept", "huit", "")
    /**
     * Every French/Spanish number word plus "cien", which appears only here and is returned by
     * frEsNumber as 100 directly.
     */
    private val frEsWords =
        frEsUnits.keys + frEsWhole.keys + frEsTens.keys + frEsHundreds.keys + "cien"

    // Worte, die auch in anderen Sprachen vorkommen; sie allein machen keinen frz./span. Text.
    private val frEsAmbiguous = setOf("", "", "", "once", "quince", "seize", "sept", "", "diez", "cent", "")
    /**
     * A single word from this set is enough to switch number into French/Spanish reading;
     * hasFrEsNumber tests the same set.
     */
    private val frEsSure = frEsWords - frEsAmbiguous
    /**
     * Words that may accompany French/Spanish numbers; number also reads a text as French/Spanish
     * when every word is either a number word other than "cent" or one of these.
     */
    private val frEsFrame = setOf(
        "", "", "", "zero", "doble", "", "", "étoile", "etoile",
        "astérisque", "asterisque", "dièse", "asterisco", "estrella", "almohadilla",
    )

    /**
     * Liest gesprochene Zahlen so, wie sie in einem Feld stehen muessen. Ziffern bleiben Ziffern,
     * Zahlworte und Symbolworte werden zu Ziffern und Zeichen, andere Worte fallen weg. Ohne eine
     * einzige Ziffer kommt "" zurueck.
     */
    fun number(text: String): String {
        // Only non-empty words are stored; a group mark is not stored but adds the index of the
        // word before it to groupEnds, and the French/Spanish readers never join words across such
        // an index.
        val words = ArrayList<String>()
        // Stellen der Worte, nach denen ein Ziffernblock endet.
        val groupEnds = HashSet<Int>()
        // Lower-cases with the German locale and rewrites each '+' as the word plus padded with
        // spaces and each group mark as a padded "|" token, so the loop can treat both as words.
        text.lowercase(Locale.GERMANY)
            .replace("+", " plus ")
            .replace(groupMark, " | ")
            .split(splitter)
            .forEach { word ->
                when {
                    word == "|" -> groupEnds += words.size - 1
                    word.isNotEmpty() -> words += word
                }
            }
        // Kommt ein sicheres frz./span. Zahlwort vor oder besteht alles aus solchen Worten, wird der
        // ganze Text so gelesen.
        val frEs = words.any { it in frEsSure } ||
            words.all { (it in frEsWords && it != "cent") || it in frEsFrame }
        // frEsAny requires frEs and at least one qualifying number word; an empty text makes frEs
        // true because all() holds on no words, but leaves frEsAny false.
        val frEsAny = frEs && words.any { it in frEsWords && it != "" }
        val result = StringBuilder()
        // Applied only by digit runs, French/Spanish numbers and unit words; teens, tens, German
        // compounds and symbols ignore it.
        var multiplier = 1
        var index = 0
        // Each pass consumes one word unless a branch moves index further itself, as
        // French/Spanish numbers and a tens word with its unit do.
        while (index < words.size) {
            val raw = words[index]
            val next = words.getOrNull(index + 1)
            // True when the next word could begin a number: digits, a number word, a frame word or
            // a symbol word; it decides whether a leading plus is kept.
            val startOfNumber = next != null && isNumberWord(next)
            when {
                // A '+' is written only as the first character, and in French/Spanish text only if
                // a number word follows; a plus anywhere later is dropped.
                raw == "plus" -> {
                    // "plus" gehoert nur dorthin, wo eine Nummer beginnt.
                    if (result.isEmpty() && (!frEsAny || startOfNumber)) result.append('+')
                }
                (raw == "" || (raw == "" && frEsAny)) && result.isEmpty() && startOfNumber ->
                    result.append('+')
                // "doppel" und "dreifach" wirken auf das naechste Wort.
                raw in doubles -> {
                    // The continue skips the reset at the end of the loop, so the multiplier
                    // reaches the next word: "doppel 5" appends "55".
                    multiplier = 2
                    index++
                    continue
                }
                raw in triples -> {
                    multiplier = 3
                    index++
                    continue
                }
                // Empty words never get here because they were filtered out, so this branch means
                // one or more digits, copied as spoken and repeated by the multiplier.
                raw.all { it.isDigit() } -> result.append(raw.repeat(multiplier))
                symbols[raw] != null -> result.append(symbols[raw])
                frEs && raw in frEsWords &&
                    ((raw != "" && raw != "") || result.isNotEmpty() || startOfNumber ||
                        index + 1 >= words.size) -> {
                    // frEsNumber returns the digits and the number of words it read; index moves
                    // by used - 1 because the loop adds one more. With French reading on, "quatre
                    // vingt onze" returns "91" with three words used.
                    val (digits, used) = frEsNumber(words, index, groupEnds)
                    result.append(digits.repeat(multiplier))
                    index += used - 1
                }
                // A tens word that is followed by a unit 1 to 9 consumes that word too; otherwise
                // only the tens value is appended.
                tens.containsKey(raw) -> {
                    val unit = next?.let { units[it] }
                    if (unit != null && unit in 1..9 && words[index + 1] != "" &&
                        words[index + 1] != "") {
                        result.append((tens[raw]!! + unit).toString())
                        index++
                    } else {
                        result.append(tens[raw])
                    }
                }
                teens.containsKey(raw) -> result.append(teens[raw])
                germanCompound.matches(raw) -> {
                    val match = germanCompound.find(raw)!!
                    val unit = match.groupValues[1].ifEmpty { "eins" }
                    result.append(units[unit]!! + tens[match.groupValues[2]]!!)
                }
                (raw == "" || raw == "") && frEsAny -> Unit
                units.containsKey(raw) && (raw != "" && raw != "" && raw != "" ||
                    result.isNotEmpty()) ->
                    result.append(units[raw].toString().repeat(multiplier))
                else -> splitDigitWords(raw)?.let(result::append)
            }
            multiplier = 1
            index++
        }
        // Without at least one digit the result is empty even if '+', '*' or '#' were collected,
        // so a lone "stern" returns an empty string.
        return if (result.any { it.isDigit() }) result.toString() else ""
    }

    /** Ob der Text ein sicheres franz./span. Zahlwort enthaelt. */
    internal fun hasFrEsNumber(text: String): Boolean =
        text.lowercase(Locale.GERMANY).split(splitter).any { it in frEsSure }

    /** Das Wort an [position], solange zwischen [index] und ihm kein Ziffernblock endet. */
    private fun frEsNumberWord(index: Int, words: List<String>, groupEnds: Set<Int>,
                               position: Int): String? =
        if ((index until position).none { it in groupEnds }) words.getOrNull(position) else null

    /**
     * Eine frz./span. Zahl von 1 bis 19 ab [index]; liefert den Wert und die Position danach.
     */
    private fun frEsNumberUpTo19(i: Int, words: List<String>, groupEnds: Set<Int>,
                                 index: Int): Pair<Int, Int>? {
        // Every lookahead passes the start index i to frEsNumberWord, so a group end anywhere
        // between the first word and the inspected word stops the number.
        val word = frEsNumberWord(i, words, groupEnds, index) ?: return null
        if (word == "" && frEsNumberWord(i, words, groupEnds, index + 1) in listOf("sept", "huit", "")) {
            return (frEsUnits[frEsNumberWord(i, words, groupEnds, index + 1)!!]!! + 10) to index + 2
        }
        if (word == "diez" && frEsNumberWord(i, words, groupEnds, index + 1) == "" &&
            frEsNumberWord(i, words, groupEnds, index + 2) in listOf("seis", "siete", "ocho", "nueve")) {
            return (frEsUnits[frEsNumberWord(i, words, groupEnds, index + 2)!!]!! + 10) to index + 3
        }
        // One-word values below 20 count directly, so "onze" gives 11 and advances one word;
        // larger one-word values are left to frEsNumberUpTo99.
        frEsWhole[word]?.let { if (it < 20) return it to index + 1 }
        // Unit words give 1 to 9; a zero word returns null here so it is not absorbed into the
        // value.
        return frEsUnits[word]?.takeIf { it > 0 }?.let { it to index + 1 }
    }

    /**
     * Eine frz./span. Zahl unter hundert ab [index]; liefert den Wert und die Position danach.
     */
    private fun frEsNumberUpTo99(i: Int, words: List<String>, groupEnds: Set<Int>,
                                 index: Int): Pair<Int, Int>? {
        val word = frEsNumberWord(i, words, groupEnds, index) ?: return null
        // French eighty: "quatre vingt" or "quatre vingts" adds a following value up to 19, so
        // "quatre vingt onze" gives 80 + 11 = 91 over three words; without one it is 80 over two
        // words.
        if (word == "quatre" && frEsNumberWord(i, words, groupEnds, index + 1) in listOf("vingt", "vingts")) {
            val next = frEsNumberUpTo19(i, words, groupEnds, index + 2)
            return if (next != null) (80 + next.first) to next.second else 80 to index + 2
        }
        // French 60 to 79 are sixty plus a value up to 19: "soixante douze" gives 60 + 12 = 72
        // over two words, and "soixante" alone gives 60 over one.
        if (word == "soixante") {
            val rest = if (frEsNumberWord(i, words, groupEnds, index + 1) == "" &&
                frEsNumberWord(i, words, groupEnds, index + 2) in listOf("", "", "")) {
                index + 2
            } else index + 1
            val next = frEsNumberUpTo19(i, words, groupEnds, rest)
            return if (next != null) (60 + next.first) to next.second else 60 to index + 1
        }
        // A tens word adds a following unit 1 to 9, so "cuarenta cinco" gives 40 + 5 = 45 over two
        // words; without a unit the tens value stands alone over one word.
        frEsTens[word]?.let { tens ->
            val separator = if (frEsNumberWord(i, words, groupEnds, index + 1) == "" ||
                (frEsNumberWord(i, words, groupEnds, index + 1) == "" &&
                    frEsNumberWord(i, words, groupEnds, index + 2) == "")) index + 2 else index + 1
            val unit = frEsNumberWord(i, words, groupEnds, separator)
                ?.let { frEsUnits[it] }?.takeIf { it in 1..9 }
            return if (unit != null) (tens + unit) to separator + 1 else tens to index + 1
        }
        // One-word values from 21 up, such as "veintitres" for 23.
        frEsWhole[word]?.let { if (it >= 20) return it to index + 1 }
        // Everything else falls back to the values 1 to 19, which returns null when nothing
        // matches.
        return frEsNumberUpTo19(i, words, groupEnds, index)
    }

    /** Eine frz./span. Zahl bis 999 ab [index]; liefert die Ziffern und die Zahl der Worte. */
    private fun frEsNumber(words: List<String>, index: Int, groupEnds: Set<Int>): Pair<String, Int> {
        val raw = words[index]
        // "cien" stands alone as 100 and is never followed by a tens part.
        if (raw == "cien") return "100" to 1
        // A zero word always returns "0" over one word, so spoken zeros stay separate digits.
        if (frEsUnits[raw] == 0) return "0" to 1
        // Hundreds come from a one-word Spanish form or from a French factor plus cent or cents,
        // in which case the tens part starts two words later; otherwise hundreds is 0 and reading
        // starts at index itself.
        var hundreds = frEsHundreds[raw]
            ?: if (raw in frHundredFactors &&
                frEsNumberWord(index, words, groupEnds, index + 1) in listOf("cent", "cents")) {
                frEsUnits[raw]!! * 100
            } else 0
        var afterHundreds = when {
            hundreds == 0 -> index
            frEsHundreds[raw] != null -> index + 1
            else -> index + 2
        }
        // The part below 100 is optional: "doscientos" alone stays 200, while "cent vingt" becomes
        // 100 + 20 = 120 with two words used.
        val rest = frEsNumberUpTo99(index, words, groupEnds, afterHundreds)
        if (rest != null) {
            hundreds += rest.first
            afterHundreds = rest.second
        }
        // The word count runs from index to the position after the last word read; number skips
        // that many words in total.
        return hundreds.toString() to afterHundreds - index
    }

    /**
     * Zerlegt ein zusammengeschriebenes Wort aus Ziffernworten in Ziffern; null, wenn das Wort
     * nicht ganz aufgeht oder weniger als zwei Ziffern ergibt.
     */
    private fun splitDigitWords(raw: String): String? {
        // Words shorter than six letters are never split, so short unknown words add nothing.
        if (raw.length < 6) return null
        // parses[k] holds the digits of the first reading found for the first k letters, built
        // position by position; longer digit words are tried first because compoundUnits is sorted
        // by length, and a slot once set is never overwritten.
        val parses = arrayOfNulls<String>(raw.length + 1)
        parses[0] = ""
        for (i in raw.indices) {
            parses[i]?.let { prefix ->
                compoundUnits.forEach { (word, digit) ->
                    if (raw.startsWith(word, i) && parses[i + word.length] == null) {
                        parses[i + word.length] = prefix + digit
                    }
                }
            }
        }
        // "dreivier" sets slot 4 to "3" through "drei" and slot 8 to "34" through "vier", giving
        // "34"; a leftover letter leaves the last slot null, and a single digit word is rejected.
        return parses[raw.length]?.takeIf { it.length >= 2 }
    }

    /**
     * Checks only whether a word could start a number, regardless of whether French/Spanish
     * reading is on.
     */
    private fun isNumberWord(raw: String): Boolean =
        raw.all { it.isDigit() } || raw in frEsWords || raw in frEsFrame ||
            raw in units || raw in teens || raw in tens || raw in symbols

    /**
     * Word separator shared by number and hasFrEsNumber.
     */
    private val splitter = Regex("")
    /**
     * Marks where a spoken digit group ends; number turns each match into a "|" token.
     */
    private val groupMark = Regex("")

    /** Baut aus einer diktierten E-Mail-Adresse die Adresse; gesprochene Zeichen werden zu Zeichen. */
    fun email(text: String, language: String = Locale.getDefault().language): String {
        // Words are lower-cased with the German locale before matching, so the address comes out
        // lower case.
        val words = text.lowercase(Locale.GERMANY).trim().split(spaces).filter { it.isNotEmpty() }
        // French spelling rules turn on for one language code or when arobase or arrobase is
        // spoken; Spanish ones for another code or when arroba is spoken.
        val spellsEmail = language == "" || words.contains("arobase") || words.contains("arrobase")
        val spellsEs = language == "" || words.contains("arroba")
        // Either mode also strips accents from the finished address.
        val spellsAccents = spellsEmail || spellsEs
        // Words are joined without separators, so "max punkt muster" yields "max.muster".
        val result = StringBuilder()
        var i = 0
        while (i < words.size) {
            val raw = words[i]
            val next = words.getOrNull(i + 1)
            // Branch order matters: two-word forms come before the single tiret and guion
            // branches, otherwise "guion bajo" would give '-' followed by the letters "bajo".
            when {
                raw == "" || raw == "" || raw == "klammeraffe" || raw == "@" ->
                    result.append('@')
                raw == "arobase" || raw == "arrobase" || raw == "arroba" -> result.append('@')
                // The two-word French form with "commercial" becomes '@' and consumes both words.
                spellsEmail && (raw == "" || raw == "") && next == "commercial" -> {
                    result.append('@')
                    i++
                }
                raw == "punkt" || raw == "dot" || raw == "." -> result.append('.')
                // point and punto become '.' only in their language mode; otherwise they are kept
                // as letters of the address.
                spellsEmail && raw == "point" || spellsEs && raw == "punto" ->
                    result.append('.')
                raw == "minus" || raw == "bindestrich" || raw == "dash" || raw == "hyphen" ->
                    result.append('-')
                raw == "tiret" && next == "" -> {
                    result.append('_')
                    i++
                }
                raw == "tiret" && next == "" && words.getOrNull(i + 2) in setOf("", "huit", "8") -> {
                    result.append('_')
                    i += 2
                }
                (raw == "guion" || raw == "guión") && next == "bajo" -> {
                    result.append('_')
                    i++
                }
                raw == "barra" && next == "baja" -> {
                    result.append('_')
                    i++
                }
                // Both the straight and the typographic apostrophe are accepted in d'union.
                raw == "trait" && (next == "d'union" || next == "d’union") -> {
                    result.append('-')
                    i++
                }
                raw == "tiret" || raw == "moins" || raw == "guion" || raw == "guión" || raw == "menos" ->
                    result.append('-')
                raw == "unterstrich" || raw == "underscore" -> result.append('_')
                raw == "full" && next == "stop" -> {
                    result.append('.')
                    i++
                }
                else -> result.append(raw)
            }
            // Two-word branches advance i once themselves; this step moves past the current word.
            i++
        }
        // Bei frz./span. Diktat fallen die Akzente weg.
        return if (spellsAccents) plain(result.toString()) else result.toString()
    }

    /**
     * Builds one Mark per variant that loose produces for each phrase, all with the same sign.
     */
    private fun marksOf(sign: String, vararg phrases: String): List<Mark> =
        loose(*phrases).map { Mark(it.split(*charArrayOf()), sign) }

    /**
     * Each Mark holds the lower-cased words to match in sequence and the text that replaces them;
     * these German and English marks are always candidates.
     */
    private val marks = listOf(
        Mark(listOf("neuer", "absatz"), "\n\n"), Mark(listOf("new", "paragraph"), "\n\n"),
        Mark(listOf("neue", "zeile"), "\n"), Mark(listOf("new", "line"), "\n"),
        Mark(listOf("zeilenumbruch"), "\n"),
        Mark(listOf("question", "mark"), "?"), Mark(listOf("exclamation", "mark"), "!"),
        Mark(listOf("full", "stop"), "."),
        Mark(listOf("komma"), ","), Mark(listOf("comma"), ","),
        Mark(listOf("punkt"), "."), Mark(listOf("period"), "."),
        Mark(listOf("fragezeichen"), "?"), Mark(listOf("ausrufezeichen"), "!"),
        Mark(listOf("doppelpunkt"), ":"), Mark(listOf("colon"), ":"),
    )
    /**
     * French and Spanish phrases that are always candidates; "point à la ligne" gives a full stop
     * followed by a line break.
     */
    private val marksFrEs =
        marksOf("\n\n", "nouveau paragraphe", "nuevo párrafo") +
            marksOf(".\n", "point à la ligne", "punto y aparte") +
            marksOf("\n", "nouvelle ligne", "à la ligne", "retour à la ligne", "nueva línea", "salto de línea") +
            marksOf("?", "point d'interrogation", "signo de interrogación") +
            marksOf("!", "point d'exclamation", "signo de exclamación", "signo de admiración") +
            marksOf(";", "point virgule", "point-virgule", "punto y coma") +
            marksOf(":", "deux points", "deux-points", "dos puntos") +
            marksOf(".", "point final", "punto final", "punto y seguido") +
            marksOf(",", "virgule")

    // Einzelworte, die nur bei erkannter Sprache als Satzzeichen gelten.
    private val markWordFr = marksOf(".", "point")
    /**
     * Single words that punctuate turns into marks only in the detected language, and only when
     * isOrdinaryWord does not treat them as ordinary words.
     */
    private val markWordsEs = marksOf(".", "punto") + marksOf(",", "coma")

    /** Ob ein Satzzeichenwort an [index] als gewoehnliches Wort steht. */
    private fun isOrdinaryWord(words: List<String>, index: Int): Boolean {
        // Looks one word back and one ahead; before the first word the neighbor is null and after
        // the last it is an empty string.
        val after = words.getOrNull(index + 1) ?: ""
        return words.getOrNull(index - 1) in beforeOrdinaryWord ||
            after in afterOrdinaryWord || after.startsWith("") || after.startsWith("")
    }

    /**
     * Gesprochene Satzzeichen werden zu den Zeichen selbst; nach einem Satzende beginnt das naechste
     * Wort gross.
     */
    fun punctuate(text: String, language: String = Locale.getDefault().language): String {
        // words keeps the original spelling for output, while lower holds lower-cased forms with
        // commas and dots trimmed at the same indices for matching.
        val words = text.trim().split(spaces).filter { it.isNotEmpty() }
        val lower = words.map { it.lowercase(Locale.GERMANY).trim(',', '.') }
        // French takes precedence: Spanish is only considered when French was not detected, and
        // coma together with punto also signals Spanish.
        val french = language == "" || lower.any { it in frMarkHints }
        val spanish = !french &&
            (language == "" || lower.any { it in esMarkHints } ||
                lower.contains("coma") && lower.contains("punto"))
        val markWords = if (french) markWordFr else if (spanish) markWordsEs else emptyList()
        val candidates = marks + marksFrEs + markWords
        val result = StringBuilder()
        var nextCapitalized = false
        var i = 0
        while (i < words.size) {
            // The first candidate whose words all match from position i wins; a single-word
            // French/Spanish mark is discarded when it reads as an ordinary word.
            val mark = candidates.firstOrNull { candidate ->
                candidate.words.indices.all { lower.getOrNull(i + it) == candidate.words[it] }
            }?.takeIf { it !in markWords || !isOrdinaryWord(lower, i) }
            // A mark before any other text is not converted; its word is kept as dictated.
            if (mark != null && result.isNotEmpty()) {
                // Trailing spaces are removed so the sign attaches to the previous word.
                while (result.endsWith(" ")) result.setLength(result.length - 1)
                // Im Franzoesischen steht vor ? ! : ; ein Leerzeichen.
                if (french && mark.sign in listOf("?", "!", ":", ";")) result.append(' ')
                result.append(mark.sign)
                // A space follows the sign except after a line break, so the next line starts
                // without one.
                if (!mark.sign.endsWith("\n")) result.append(' ')
                // After . ? ! and line breaks the next word is capitalized, after , : ; it is not:
                // outside French mode "hallo komma wie gehts fragezeichen danke" gives "hallo, wie
                // gehts? Danke".
                nextCapitalized = mark.sign != "," && mark.sign != ":" && mark.sign != ";"
                i += mark.words.size
            } else {
                val word = words[i]
                // Ein gesprochenes Satzende: das Wort danach faengt gross an.
                result.append(
                    if (nextCapitalized && word.isNotEmpty()) word[0].titlecase(Locale.GERMANY) + word.substring(1)
                    else word
                )
                nextCapitalized = false
                result.append(' ')
                i++
            }
        }
        // Only trailing spaces are removed; a line break produced by a final paragraph mark
        // remains.
        return result.toString().trimEnd(' ')
    }

    /**
     * words are compared with punctuate's lower-cased words; sign is the replacement text.
     */
    private class Mark(val words: List<String>, val sign: String)

    /** Was aus einem Diktat in einem Feld landen soll. */
    fun forField(kind: VoiceKind, spoken: String, multiLine: Boolean,
                 language: String = Locale.getDefault().language
    ): String = when (kind) {
        VoiceKind.NUMBER, VoiceKind.FAX_NUMBER -> number(spoken)
        VoiceKind.EMAIL -> email(spoken, language)
        /**
         * Punctuation words are converted only in multi-line fields; single-line text just has its
         * spacing collapsed.
         */
        VoiceKind.TEXT ->
            if (multiLine) punctuate(spoken, language)
            else spoken.trim().replace(spaces, " ")
    }

    /** Haengt eine weitere Spracheingabe an den Inhalt eines Feldes. */
    fun merge(kind: VoiceKind, base: String, addition: String): String {
        // An empty addition leaves the field unchanged, and a blank base is replaced by the
        // addition instead of being joined.
        if (addition.isEmpty()) return base
        if (base.isBlank()) return addition
        // Fax numbers have trailing separators trimmed first, so "123;" plus "456" gives "123;
        // 456"; plain text is joined with a space unless the base already ends in a space or line
        // break.
        return when (kind) {
            // Numbers and e-mail parts are glued without a separator, so "0711" then "1234" gives
            // "07111234".
            VoiceKind.NUMBER, VoiceKind.EMAIL -> base + addition
            // Weitere Faxnummern werden mit "; " angehaengt.
            VoiceKind.FAX_NUMBER ->
                base.trimEnd(' ', ';', ',', '\n') + "; " + addition
            else ->
                if (base.endsWith("\n") || base.endsWith(" ")) base + addition
                else if (addition.first() in "") "$base$addition"
                else "$base $addition"
        }
    }

    /**
     * Lower-cases, collapses spacing and strips sentence marks and quotes only at both ends;
     * commas inside the text remain.
     */
    fun normalize(text: String): String = text.lowercase(Locale.GERMANY)
        .replace(spaces, " ").trim().trim('.', '!', '?', ',', ';', ':', '„', '“', '"', '¿', '¡').trim()

    /**
     * Shared by all word splitting and spacing cleanup in this object.
     */
    private val spaces = Regex("")

    /** Laenge der Hoeflichkeitsfloskel, die an [index] beginnt, sonst 0. */
    private fun politeLength(words: List<String>, index: Int): Int {
        // Tries polite phrases in list order and returns the size of the first whose words all
        // appear from index on.
        for (phrase in polite) {
            val matches = phrase.indices.all { words.getOrNull(index + it) == phrase[it] }
            if (matches) return phrase.size
        }
        return 0
    }

    /**
     * Der Text hinter dem ersten Befehlswort aus [keys], das in den ersten [window] Worten nach
     * Fuellworten und Hoeflichkeitsfloskeln steht. Bindeworte davor und Floskeln am Ende fallen weg.
     * null, wenn kein Befehlswort gefunden wird.
     */
    fun after(
        text: String,
        keys: Collection<String>,
        links: Collection<String> = emptySet(),
        window: Int = 3,
    ): String? {
        // words keeps the original case for the returned text; lower holds normalized forms used
        // for matching at the same indices.
        val words = text.trim().split(spaces).filter { it.isNotEmpty() }
        val lower = words.map { normalize(it) }
        // Skips any run of leading fillers and polite phrases to find where a command word may
        // begin.
        var trigger = 0
        while (trigger < lower.size) {
            val step = if (lower[trigger] in fillersStart || lower[trigger] in fillersStartFrEs) 1
            else politeLength(lower, trigger)
            if (step == 0) break
            trigger += step
        }
        // max is the longest key in words but at least 2, and each start tries lengths from max
        // down to 1, so the longer key wins: with keys "call" and "call back", "call back tom"
        // matches "call back" and returns "tom".
        val max = maxOf(2, keys.maxOfOrNull { key -> key.count { it == ' ' } + 1 } ?: 1)
        // Only starts within window words after the skipped prefix are tried; by default three.
        for (start in trigger until minOf(lower.size, trigger + window)) {
            for (length in max downTo 1) {
                val end = start + length
                if (end > lower.size) continue
                if (lower.subList(start, end).joinToString(" ") in keys) {
                    // Built-in link words and the caller's links right after the key are skipped.
                    var from = end
                    while (from < lower.size &&
                        (lower[from] in linkWords || lower[from] in links)
                    ) from++
                    var to = words.size
                    // Trailing fillers and polite phrases are peeled off from the end, never past
                    // from.
                    while (to > from) {
                        val step = when {
                            lower[to - 1] in fillersEnd -> 1
                            else -> polite.firstOrNull { phrase ->
                                to - phrase.size >= from && lower.subList(to - phrase.size, to) == phrase
                            }?.size ?: 0
                        }
                        if (step == 0) break
                        to -= step
                    }
                    // The result is trimmed of : , - . at both ends and can be empty, for instance
                    // when the key is the last word.
                    return words.subList(from, to).joinToString(" ").trim()
                        .trim(':', ',', '-', '.').trim()
                }
            }
        }
        // Reached only when no key starts within the window.
        return null
    }

    /** Ob eines der Schluesselworte irgendwo in der Aeusserung vorkommt. */
    fun has(low: String, keys: Collection<String>): Boolean {
        // Keys are compared with a space on each side against the normalized text padded the same
        // way, so a key must line up with word boundaries; multi-word keys work the same way.
        val padded = " " + normalize(low).replace(Regex(""), " ") + " "
        return keys.any { " $it " in padded }
    }

    /** Ob die Aeusserung nur aus diesen Worten besteht. Fuellworte und Hoeflichkeitsfloskeln zaehlen nicht. */
    fun only(text: String, keys: Collection<String>): Boolean {
        // Empty pieces, fillers and articles are dropped before the rest is compared as one
        // phrase.
        val words = normalize(text).replace(Regex(""), " ").split(spaces)
            .filter { it.isNotEmpty() && it !in fillersStart && it !in fillersEnd && it !in articles }
        if (words.isEmpty()) return false
        val core = words.joinToString(" ")
        // A direct hit wins; otherwise a second pass cuts out polite phrases and drops
        // French/Spanish fillers and articles before comparing again.
        if (core in keys) return true
        // Each polite phrase is removed only where it stands between spaces, as whole words.
        val inner = politeJoined.fold(" $core ") { acc, phrase -> acc.replace(" $phrase ", " ") }
        val innerWords = inner.split(spaces)
            .filter { it.isNotEmpty() && it !in fillersStartFrEs && it !in fillersEndFrEs && it !in articlesFrEs }
        // An utterance made only of fillers and polite phrases never counts as one of the keys.
        return innerWords.isNotEmpty() && innerWords.joinToString(" ") in keys
    }

    /** Floskeln am Ende einer Aeusserung. */
    private val fillersEnd = setOf("bitte", "please", "", "eintragen", "eintippen", "setzen", "danke", "thanks")
    /**
     * Trailing thanks in French and Spanish, used only in the second pass of only.
     */
    private val fillersEndFrEs = setOf("merci", "gracias", "")

    // Nachbarworte, bei denen ein Satzzeichenwort ein gewoehnliches Wort ist.
    private val beforeOrdinaryWord = setOf("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "")
    private val afterOrdinaryWord = setOf("", "", "")

    // Fuellworte am Anfang einer Aeusserung.
    private val fillersStart = setOf("bitte", "please", "", "now", "", "", "and", "dann", "then", "", "okay", "")
    /**
     * Used by after when skipping leading words and by only in its second pass.
     */
    private val fillersStartFrEs = setOf("maintenant", "alors", "puis", "ensuite", "",
        "veuillez", "ahora", "luego", "entonces", "pues", "", "", "vale")

    /** Worte, die zwischen dem Befehlswort und dem Ziel stehen. */
    private val linkWords = setOf("", "", "", "", "", "", "", "",
        "", "", "", "=", ":")

    /** Artikel, die in [only] nicht zaehlen. */
    private val articles = setOf("", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "")
    private val articlesFrEs = setOf("", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "")

    /** Hoeflichkeitsfloskeln, in Worte zerlegt. */
    private val polite = (
        loose("por favor", "s'il vous plaît", "s'il te plaît", "")
    ).map { it.split(*charArrayOf()) }
    /**
     * Polite phrases as single strings with both apostrophe kinds replaced by spaces, for the text
     * replacement in only.
     */
    private val politeJoined = polite.map { it.joinToString(" ").replace('\'', ' ').replace('’', ' ') }

    /** Zustimmung auf Deutsch und Englisch. */
    private val yes = setOf("", "", "", "genau", "richtig", "okay",
        "", "mach", "machen", "", "", "",
        "ausführen", "bestätigen", "anrufen", "senden", "abschicken", "ja bitte",
        "ja gerne", "gerne", "yes", "", "", "sure", "", "", "go ahead", "confirm", "call", "send",
        "ok mach", "passt", "einverstanden")
    /**
     * Exact whole-answer refusals; isNo checks these before its short-answer rule.
     */
    private val no = setOf(
        "nein", "", "", "", "abbrechen", "abbruch", "stopp", "stop", "halt", "lass", "lass es",
        "", "vergiss es", "doch nicht", "nicht", "", "nope", "cancel", "never mind", "abort", "",
    )

    /** Ob die Antwort eine Zustimmung ist. */
    fun isYes(text: String): Boolean {
        // A trailing '!' is dropped after normalizing, and an exact match with yes is tried first;
        // a short reply starting with yes, okay or genau counts only if isNo rejects it.
        val words = normalize(text).trimEnd('!')
        if (words in yes) return true
        val head = words.split(" ")
        // Kurze Antwort, die mit einer Zustimmung beginnt und kein Nein ist.
        if (head.size <= 3 && head.firstOrNull() in setOf("", "yes", "okay", "", "genau") &&
            !isNo(text)) return true
        val spanish = words.replace(",", "")
        if (spanish in yesFrEs) return true
        val parts = spanish.split(" ")
        // Up to three words starting with a French/Spanish yes word count unless one of them is in
        // notYesFrEs; split always returns at least one element, so first() cannot fail.
        return parts.size <= 3 && parts.first() in yesStartFrEs &&
            parts.none { it in notYesFrEs }
    }

    /** Ob die Antwort eine Ablehnung ist. */
    fun isNo(text: String): Boolean {
        // Refusal matching mirrors isYes but never consults isYes, so the two cannot call each
        // other in a loop.
        val words = normalize(text).trimEnd('!')
        if (words in no) return true
        val head = words.split(" ")
        // Short answers of up to three words beginning with a word such as nein, abbrechen,
        // cancel, stopp or stop are a no, whatever follows.
        if (head.size <= 3 && head.firstOrNull() in setOf("nein", "", "abbrechen", "cancel",
                "stopp", "stop")) return true
        // Kommas fallen vor dem Abgleich der frz./span. Wendungen weg.
        val spanish = words.replace(",", "")
        if (spanish in noFrEs) return true
        val parts = spanish.split(" ")
        // Up to three words starting with a French/Spanish refusal word count as no, without the
        // exclusion list isYes uses.
        return parts.size <= 3 && parts.first() in noStartFrEs
    }

    // Franzoesisch und Spanisch.
    private val yesFrEs = loose(
        "", "ouais", "", "", "d'accord", "", "", "volontiers",
        "confirmer", "je confirme", "envoyer", "appeler", "", "", "allez-y", "allez y",
        "", "", "tout à fait", "parfait", "oui s'il vous plaît", "",
        "", "sí por favor", "sí gracias", "sí claro", "claro",
        "claro que sí", "por supuesto", "de acuerdo", "vale", "correcto", "exacto", "confirmar",
        "confirmo", "enviar", "envía", "envíalo", "llamar", "adelante", "hazlo", "venga")
    /**
     * First words that can start a short French/Spanish agreement.
     */
    private val yesStartFrEs = setOf("", "", "")
    // Worte, die eine kurze Antwort nicht mehr zur Zustimmung machen.
    private val notYesFrEs = setOf("", "", "", "", "", "", "")
    /**
     * Built with loose, so the accent-free "arrete" and phrases with a typographic apostrophe also
     * match.
     */
    private val noFrEs = loose(
        "annuler", "annule", "annulez", "arrête", "arrêter", "arrêtez", "laisse tomber",
        "laissez tomber", "pas maintenant", "pas question", "surtout pas", "oublie", "oubliez",
        "no gracias", "no por favor",
        "",
        "cancelar", "cancela", "cancele", "anular", "anula", "anule",
        "para", "parar", "pare", "detener", "detén", "déjalo", "déjelo", "olvídalo", "olvídelo",
        "ahora no", "todavía no", "mejor no", "abortar")
    private val noStartFrEs = setOf("", "annuler", "annulez", "cancelar", "cancele")

    // Worte, an denen frz. bzw. span. diktierte Satzzeichen zu erkennen sind.
    private val frMarkHints = setOf("virgule", "point-virgule", "deux-points",
        "ligne", "paragraphe") + loose("d'interrogation", "d'exclamation")
    /**
     * Any of these in the lower-cased words switches punctuate to Spanish unless French was
     * already detected.
     */
    private val esMarkHints = loose("línea", "párrafo", "interrogación", "exclamación", "admiración", "aparte")
}
