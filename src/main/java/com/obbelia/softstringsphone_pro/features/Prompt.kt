/*
 * Pairs each announcement with a file base name, four raw audio resource ids (German, English,
 * French, Spanish) and its spoken text. text() switches on the constant and returns the matching
 * TranscriptPolicy text for the locale. resource() picks the recording by locale.language alone,
 * so a region is ignored: Locale.GERMANY gives "de" and the German id, while Portuguese ("pt")
 * falls to English. The recording and the TranscriptPolicy text for one locale are meant to say
 * the same thing.
 */
package com.obbelia.softstringsphone_pro.features

import com.obbelia.softstringsphone_pro.R
import java.util.Locale

/**
 * Die Ansagen, deren Texte fest mit den aufgenommenen Dateien in
 * `res/raw/` übereingehen. Unbekannte Sprachen fallen auf Englisch zurück.
 */
enum class Prompt(
    val file: String,
    private val de: Int,
    private val en: Int,
    private val fr: Int,
    private val es: Int,
) {
    /**
     * Ids must follow the constructor order de, en, fr, es; if two are swapped, that language
     * plays the other one's recording with no error.
     */
    TRANSCRIPT("mitschrift", R.raw.ansage_mitschrift_de, R.raw.ansage_mitschrift_en, R.raw.ansage_mitschrift_fr, R.raw.ansage_mitschrift_es),
    GREETING("begruessung", R.raw.ansage_begruessung_de, R.raw.ansage_begruessung_en, R.raw.ansage_begruessung_fr, R.raw.ansage_begruessung_es),
    WAITING("warten", R.raw.ansage_warten_de, R.raw.ansage_warten_en, R.raw.ansage_warten_fr, R.raw.ansage_warten_es),
    UNAVAILABLE("nicht_erreichbar", R.raw.ansage_nicht_erreichbar_de, R.raw.ansage_nicht_erreichbar_en, R.raw.ansage_nicht_erreichbar_fr, R.raw.ansage_nicht_erreichbar_es),
    SPAM("spam", R.raw.ansage_spam_de, R.raw.ansage_spam_en, R.raw.ansage_spam_fr, R.raw.ansage_spam_es),
    CONSENT("zustimmung", R.raw.ansage_zustimmung_de, R.raw.ansage_zustimmung_en, R.raw.ansage_zustimmung_fr, R.raw.ansage_zustimmung_es),
    CONSENT_GIVEN("zustimmung_danke", R.raw.ansage_zustimmung_danke_de, R.raw.ansage_zustimmung_danke_en, R.raw.ansage_zustimmung_danke_fr, R.raw.ansage_zustimmung_danke_es),
    CONSENT_STOPPED("mitschrift_beendet", R.raw.ansage_mitschrift_beendet_de, R.raw.ansage_mitschrift_beendet_en, R.raw.ansage_mitschrift_beendet_fr, R.raw.ansage_mitschrift_beendet_es),
    KEY_REQUEST("taste_bitte", R.raw.ansage_taste_bitte_de, R.raw.ansage_taste_bitte_en, R.raw.ansage_taste_bitte_fr, R.raw.ansage_taste_bitte_es),
    NO_KEY("keine_taste", R.raw.ansage_keine_taste_de, R.raw.ansage_keine_taste_en, R.raw.ansage_keine_taste_fr, R.raw.ansage_keine_taste_es),
    ;

    /** Der Text der Aufnahme für diese Sprache. */
    fun text(locale: Locale): String = when (this) {
        // The when is exhaustive over the constants, so a new constant will not compile until it
        // gets a branch here.
        TRANSCRIPT -> TranscriptPolicy.announcement(locale)
        // Where TranscriptPolicy takes a second argument, this method always passes an empty
        // string, so the text depends only on the locale.
        GREETING -> TranscriptPolicy.greeting(locale, "")
        WAITING -> TranscriptPolicy.waiting(locale, "")
        UNAVAILABLE -> TranscriptPolicy.unavailable(locale, "")
        SPAM -> TranscriptPolicy.spam(locale)
        CONSENT -> TranscriptPolicy.consentRequest(locale)
        CONSENT_GIVEN -> TranscriptPolicy.consentGiven(locale)
        CONSENT_STOPPED -> TranscriptPolicy.consentStopped(locale)
        KEY_REQUEST -> TranscriptPolicy.keyRequest(locale, "")
        NO_KEY -> TranscriptPolicy.noKey(locale)
    }

    /**
     * Die Aufnahme für diese Sprache; für jede andere Sprache als
     * Deutsch, Französisch oder Spanisch die englische.
     */
    fun resource(locale: Locale): Int = when (locale.language) {
        "de" -> de
        "fr" -> fr
        "es" -> es
        else -> en
    }
}
