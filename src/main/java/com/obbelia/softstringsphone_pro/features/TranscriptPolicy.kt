/*
 * Supplies the rules and spoken caller-facing texts for transcribing phone calls: whether consent
 * or an announcement is needed, which caption engine to use, and when a saved transcript has
 * expired. needsConsent builds on mustAnnounce, so consent is only asked where an announcement
 * would otherwise be required. Every prompt function picks its text by the locale's language code
 * alone and falls back to English, and promptLocale narrows any locale to one those functions
 * cover. The keypad constants match the digits spoken in the prompts, so both must change
 * together. Nothing here holds state; every result depends only on the arguments.
 */
package com.obbelia.softstringsphone_pro.features

import com.obbelia.softstringsphone_pro.data.CaptionEngine
import java.util.Locale

object TranscriptPolicy {

    /**
     * The digit the caller presses to agree; consentRequest and keyRequest say "1" in every
     * language, so changing this means changing those texts too.
     */
    const val CONSENT_KEY = '1'

    /**
     * The digit consentGiven tells the caller to press to stop transcription.
     */
    const val STOP_KEY = '9'

    const val CONSENT_PROMPT_VERSION = 2

    /**
     * Retention choices in days; 0 means never expire, because expired returns false whenever
     * retentionDays is not positive.
     */
    val RETENTION_DAYS = listOf(30, 90, 365, 0)

    const val DEFAULT_RETENTION_DAYS = 90

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000); Long so that day counts multiplied by it
     * cannot overflow Int.
     */
    private const val DAY = 86_400_000L

    /**
     * Fifteen seconds, in milliseconds.
     */
    const val CONSENT_WAIT_MS = 15_000L

    /**
     * With key consent on, a call needing an announcement asks for a key press instead; calls
     * answered by the assistant never need consent, since mustAnnounce is false for them.
     */
    fun needsConsent(keyConsent: Boolean, saveNotes: Boolean,
                     announceSetting: Boolean, byAssistant: Boolean): Boolean =
        keyConsent && mustAnnounce(saveNotes, announceSetting, byAssistant)

    /**
     * Preference order: the pack if chosen and present, then the system engine, then the pack as
     * fallback, else null when neither exists. Example: setting SYSTEM, system unavailable, pack
     * available gives PACK.
     */
    fun chooseEngine(setting: CaptionEngine, systemAvailable: Boolean,
                     packAvailable: Boolean): CaptionEngine? = when {
        // A PACK setting is honoured only when the pack is present; otherwise control falls
        // through to SYSTEM.
        setting == CaptionEngine.PACK && packAvailable -> CaptionEngine.PACK
        systemAvailable -> CaptionEngine.SYSTEM
        packAvailable -> CaptionEngine.PACK
        else -> null
    }

    /**
     * Only the language is compared, so a regional locale such as French Canada is returned
     * unchanged, while any other language becomes US English.
     */
    fun promptLocale(locale: Locale): Locale =
        if (locale.language in listOf("de", "en", "fr", "es")) locale else Locale.US

    // French elision: "d’" before a vowel or mute h, otherwise "de "
    private fun frenchOf(s: String): String {
        // The trimmed copy is used only to test the first letter; the untrimmed name goes into the
        // result.
        val t = s.trim()
        // An empty or blank name has no first character, so the null result makes elides false and
        // yields "de ". Every leading h elides: "Hugo" gives "d’Hugo", "Marc" gives "de Marc".
        val elides = t.firstOrNull()?.let { it.lowercaseChar() in "aàâäeéèêëiîïoôöuùûüyh" } == true
        return if (elides) "d’$s" else "de $s"
    }

    /**
     * Asks for a key press before transcribing; any language other than the three listed falls to
     * English.
     */
    fun consentRequest(locale: Locale): String = when (locale.language) {
        "de" -> "Hinweis: Dieses Gespräch soll als Text mitgeschrieben werden, aber nicht aufgenommen. Wenn Sie einverstanden sind, drücken Sie bitte die 1. Ohne Ihre Zustimmung wird nichts mitgeschrieben."
        "fr" -> "Attention : nous souhaitons transcrire cet appel sous forme de texte, sans l’enregistrer. Si vous êtes d’accord, veuillez appuyer sur la touche 1. Sans votre accord, rien ne sera transcrit."
        "es" -> "Aviso: nos gustaría transcribir esta llamada como texto, sin grabarla. Si está de acuerdo, pulse el 1, por favor. Sin su consentimiento, no se transcribirá nada."
        else -> "Please note: we would like to transcribe this call as text, but not record it. If you agree, please press 1. Without your consent, nothing will be transcribed."
    }

    /**
     * Read once consent is given; each text names the stop digit 9.
     */
    fun consentGiven(locale: Locale): String = when (locale.language) {
        "de" -> "Vielen Dank. Die Mitschrift läuft. Mit der 9 können Sie sie jederzeit beenden."
        "fr" -> "Merci. La transcription est en cours. Vous pouvez l’arrêter à tout moment en appuyant sur la touche 9."
        "es" -> "Gracias. La transcripción está en marcha. Puede detenerla en cualquier momento pulsando el 9."
        else -> "Thank you. The transcription is now running. You can stop it at any time by pressing 9."
    }

    fun consentStopped(locale: Locale): String = when (locale.language) {
        "de" -> "Die Mitschrift wurde beendet und gelöscht."
        "fr" -> "La transcription a été arrêtée et supprimée."
        "es" -> "La transcripción se ha detenido y eliminado."
        else -> "The transcription has been stopped and deleted."
    }

    /**
     * Unlike consentRequest this asks for no key; the caller objects by speaking.
     */
    fun announcement(locale: Locale): String = when (locale.language) {
        "de" -> "Hinweis: Dieses Gespräch wird als Text mitgeschrieben, aber nicht aufgenommen. Wenn Sie nicht einverstanden sind, sagen Sie es bitte – dann wird die Mitschrift sofort beendet."
        "fr" -> "Attention : cet appel est transcrit sous forme de texte, mais il n’est pas enregistré. Si vous n’êtes pas d’accord, veuillez le dire : la transcription sera aussitôt arrêtée."
        "es" -> "Aviso: esta llamada se transcribe como texto, pero no se graba. Si no está de acuerdo, dígalo, por favor, y la transcripción se detendrá de inmediato."
        else -> "Please note: this call is being transcribed as text, but not recorded. If you do not agree, please say so and the transcription will be stopped right away."
    }

    /**
     * A blank owner leaves the suffix empty, so the sentence ends right after "assistant"; with
     * owner "Anna" the English text reads "assistant for Anna."
     */
    fun greeting(locale: Locale, owner: String): String = when (locale.language) {
        "de" -> {
            val who = if (owner.isBlank()) "" else " von $owner"
            "Guten Tag. Hier ist der automatische Anrufassistent$who. Bitte sagen Sie nach dem Ton kurz, wer Sie sind und worum es geht. Ihre Antwort wird als Text angezeigt, aber nicht aufgenommen."
        }
        "fr" -> {
            // French runs the name through frenchOf so the preposition elides before vowels and h.
            val who = if (owner.isBlank()) "" else " ${frenchOf(owner)}"
            "Bonjour. Ici l’assistant d’appel automatique$who. Après le bip, veuillez indiquer brièvement qui vous êtes et le motif de votre appel. Votre réponse s’affiche sous forme de texte, mais elle n’est pas enregistrée."
        }
        "es" -> {
            val who = if (owner.isBlank()) "" else " de $owner"
            "Buenos días. Le atiende el asistente automático de llamadas$who. Después del tono, diga brevemente quién es y el motivo de su llamada. Su respuesta se muestra como texto, pero no se graba."
        }
        else -> {
            val who = if (owner.isBlank()) "" else " for $owner"
            "Hello. This is the automated call assistant$who. After the tone, please say who you are and what your call is about. Your answer is shown as text, but not recorded."
        }
    }

    /**
     * A blank owner is replaced by a generic word such as "someone" rather than dropped.
     */
    fun waiting(locale: Locale, owner: String): String = when (locale.language) {
        "de" -> "Vielen Dank. Einen Moment bitte, ich frage nach, ob ${owner.ifBlank { "jemand" }} gerade sprechen kann."
        "fr" -> "Merci. Un instant, s’il vous plaît, je vérifie si ${owner.ifBlank { "quelqu’un" }} peut vous répondre."
        "es" -> "Gracias. Un momento, por favor, voy a comprobar si ${owner.ifBlank { "alguien" }} puede atenderle."
        else -> "Thank you. One moment please, I'm checking whether ${owner.ifBlank { "someone" }} can take your call."
    }

    /**
     * The first sentence depends on whether an owner is named; the same closing sentence is then
     * appended.
     */
    fun unavailable(locale: Locale, owner: String): String = when (locale.language) {
        "de" -> (if (owner.isNotBlank()) "$owner ist gerade leider nicht erreichbar." else "Hier ist gerade leider niemand erreichbar.") +
            " Bitte versuchen Sie es später noch einmal. Auf Wiederhören."
        "fr" -> (if (owner.isNotBlank()) "$owner n’est malheureusement pas disponible pour le moment." else "Malheureusement, personne n’est disponible pour le moment.") +
            " Veuillez réessayer plus tard. Merci de votre appel, au revoir."
        "es" -> (if (owner.isNotBlank()) "$owner no está disponible en este momento." else "En este momento no hay nadie disponible.") +
            " Inténtelo de nuevo más tarde. Gracias por llamar, adiós."
        else -> (if (owner.isNotBlank()) "$owner is unfortunately not available right now." else "Unfortunately, nobody is available right now.") +
            " Please try again later. Thank you for calling, goodbye."
    }

    /**
     * In German the owner phrase goes before "verbunden" and carries its own trailing space; in
     * the other languages it follows the opening phrase with a leading space.
     */
    fun keyRequest(locale: Locale, owner: String): String = when (locale.language) {
        "de" -> "Vielen Dank. Um " + (if (owner.isBlank()) "" else "mit $owner ") + "verbunden zu werden, drücken Sie bitte jetzt die 1."
        "fr" -> "Merci. Pour être mis en relation" + (if (owner.isBlank()) "" else " avec $owner") + ", veuillez appuyer maintenant sur la touche 1."
        "es" -> "Gracias. Para que le pasemos la llamada" + (if (owner.isBlank()) "" else " con $owner") + ", pulse ahora el 1, por favor."
        else -> "Thank you. To be connected" + (if (owner.isBlank()) "" else " to $owner") + ", please press 1 now."
    }

    fun noKey(locale: Locale): String = when (locale.language) {
        "de" -> "Leider wurde keine Taste gedrückt, deshalb kann ich Sie nicht verbinden. Auf Wiederhören."
        "fr" -> "Aucune touche n’a été pressée, je ne peux donc pas vous mettre en relation. Merci de votre appel, au revoir."
        "es" -> "No se ha pulsado ninguna tecla, así que no puedo pasarle la llamada. Gracias por llamar, adiós."
        else -> "Unfortunately, no key was pressed, so I cannot connect you. Thank you for calling, goodbye."
    }

    fun spam(locale: Locale): String = when (locale.language) {
        "de" -> "Vielen Dank, kein Interesse. Bitte rufen Sie diese Nummer nicht mehr an. Auf Wiederhören."
        "fr" -> "Merci, cela ne nous intéresse pas. Veuillez ne plus appeler ce numéro. Merci, au revoir."
        "es" -> "Gracias, no nos interesa. Por favor, no vuelva a llamar a este número. Gracias, adiós."
        else -> "Thank you, we are not interested. Please do not call this number again. Thank you, goodbye."
    }

    /**
     * Strictly greater than: with 30 days, a transcript exactly 30 days old is kept and one a
     * millisecond older expires. Int times Long is computed as Long, so 365 days (31,536,000,000
     * ms) does not overflow.
     */
    fun expired(savedAt: Long, now: Long, retentionDays: Int): Boolean =
        retentionDays > 0 && now - savedAt > retentionDays * DAY

    /**
     * Calls answered by the assistant never require an announcement; other calls do when notes are
     * saved or the announce setting is on.
     */
    fun mustAnnounce(saveNotes: Boolean, announceSetting: Boolean, byAssistant: Boolean): Boolean =
        !byAssistant && (saveNotes || announceSetting)
}
