package com.obbelia.softstringsphone_pro.assist

import java.util.Locale

/** Which command a spoken sentence means, in the app's languages (German, English, French,
 *  Spanish). */
object VoiceAgentCommands {
    private val save = listOf("speichern", "sichern", "save", "enregistrer", "sauvegarder", "guardar")
    private val accept = listOf(
        "anrufe annehmen", "anrufe empfangen", "erreichbar", "accept calls", "receive calls",
        "accepter les appels", "recevoir les appels", "aceptar llamadas", "recibir llamadas",
    )
    private val hide = listOf(
        "nummer unterdrücken", "rufnummer unterdrücken", "nummer verbergen", "hide number",
        "hide my number", "masquer le numéro", "masquer mon numéro", "ocultar número", "ocultar mi número",
    )
    private val on = listOf("an", "ein", "einschalten", "on", "enable", "activer", "activar", "encender")
    private val off = listOf(
        "aus", "ausschalten", "nicht", "off", "disable", "désactiver", "desactivar", "apagar", "no",
    )

    /** The settings command in [text], or null when it is none. */
    fun settings(text: String): SettingsVoiceCommand? {
        val t = words(text)
        if (t.isEmpty()) return null
        val padded = " ${t.joinToString(" ")} "
        fun said(phrases: List<String>) = phrases.any { " ${words(it).joinToString(" ")} " in padded }
        val negated = off.any { it in t }
        val switched = negated || on.any { it in t }
        return when {
            said(accept) && switched -> if (negated) SettingsVoiceCommand.ACCEPT_OFF else SettingsVoiceCommand.ACCEPT_ON
            said(hide) && switched -> if (negated) SettingsVoiceCommand.HIDE_OFF else SettingsVoiceCommand.HIDE_ON
            said(hide) -> SettingsVoiceCommand.HIDE_ON
            said(accept) -> SettingsVoiceCommand.ACCEPT_ON
            t.size <= 3 && save.any { it in t } -> SettingsVoiceCommand.SAVE
            else -> null
        }
    }

    private val notesWords = listOf(
        NotesVoiceCommand.FAX to listOf("fax", "faxen", "télécopie"),
        NotesVoiceCommand.PDF to listOf("pdf"),
        NotesVoiceCommand.SHARE to listOf("teilen", "share", "partager", "compartir"),
        NotesVoiceCommand.COPY to listOf("kopieren", "copy", "copier", "copiar"),
        NotesVoiceCommand.DELETE to listOf("löschen", "delete", "supprimer", "borrar", "eliminar"),
    )

    /** The command for the open notes in [text], or null when it is none. */
    fun notes(text: String): NotesVoiceCommand? {
        val t = words(text)
        return notesWords.firstOrNull { (_, said) -> said.any { it in t } }?.first
    }

    private val yes = listOf("ja", "jawohl", "genau", "ok", "okay", "klar", "gerne", "yes", "yeah", "sure", "oui", "sí", "si", "vale")
    private val no = listOf("nein", "nee", "no", "nope", "non", "abbrechen", "cancel", "annuler", "cancelar")
    /** Words that say nothing beside a place ("öffne die Einstellungen", "go to settings"). */
    private val fillers = setOf(
        "öffne", "öffnen", "zeige", "zeig", "geh", "gehe", "zu", "zum", "zur", "in", "die", "der", "das", "den", "bitte",
        "go", "to", "open", "show", "the", "please", "ouvre", "ouvrir", "aller", "au", "aux", "à", "le", "la", "les",
        "abre", "abrir", "ir", "al", "a", "el", "los", "por", "favor",
    )
    private val places = mapOf(
        GlobalVoiceCommand.PHONE to listOf("telefon", "phone", "téléphone", "teléfono", "telefono", "anrufe", "calls"),
        GlobalVoiceCommand.PDF to listOf("pdf", "pdfs", "dokumente", "documents", "documentos"),
        GlobalVoiceCommand.FAX to listOf("fax", "faxe", "faxes", "telefax"),
        GlobalVoiceCommand.ASSISTANT to listOf("assistent", "assistant", "asistente", "hilfe", "help", "aide", "ayuda"),
        GlobalVoiceCommand.SETTINGS to listOf("einstellungen", "settings", "paramètres", "réglages", "ajustes", "configuración"),
        GlobalVoiceCommand.BACK to listOf("zurück", "back", "retour", "atrás", "volver"),
        GlobalVoiceCommand.CANCEL to listOf("abbrechen", "stopp", "stop", "cancel", "annuler", "cancelar"),
    )
    private val ordinals = listOf(
        listOf("1", "eins", "erste", "erster", "ersten", "one", "first", "un", "une", "premier", "première", "uno", "primero", "primera"),
        listOf("2", "zwei", "zweite", "zweiter", "zweiten", "two", "second", "deux", "deuxième", "dos", "segundo", "segunda"),
        listOf("3", "drei", "dritte", "dritter", "dritten", "three", "third", "trois", "troisième", "tres", "tercero", "tercera"),
        listOf("4", "vier", "vierte", "vierter", "vierten", "four", "fourth", "quatre", "quatrième", "cuatro", "cuarto", "cuarta"),
        listOf("5", "fünf", "fünfte", "fünfter", "fünften", "five", "fifth", "cinq", "cinquième", "cinco", "quinto", "quinta"),
    )

    /** Whether [text] says yes (and not no). */
    fun isYes(text: String): Boolean = words(text).let { t -> t.any { it in yes } && t.none { it in no } }

    fun isNo(text: String): Boolean = words(text).any { it in no }

    /** The place or step [text] asks for when it says nothing else, or null. */
    fun global(text: String): GlobalVoiceCommand? {
        val t = words(text).filter { it !in fillers }
        if (t.size != 1) return null
        return places.entries.firstOrNull { t[0] in it.value }?.key
    }

    /**
     * Which of the offered options [text] picks: by its position ("the second"), by a word of its
     * [labels] or by the digits of its [details] (numbers); -1 when none or several fit.
     */
    fun choose(text: String, labels: List<String>, details: List<String>): Int {
        val t = words(text)
        ordinals.indexOfFirst { o -> t.any { it in o } }.takeIf { it in labels.indices }?.let { return it }
        val named = labels.indices.filter { i -> words(labels[i]).any { it.length > 2 && it in t } }
        if (named.size == 1) return named[0]
        val digits = text.filter { it.isDigit() }
        if (digits.length >= 3) {
            val numbered = details.indices.filter { details[it].filter(Char::isDigit).endsWith(digits) }
            if (numbered.size == 1) return numbered[0]
        }
        return -1
    }

    /** [name] said alone, read as a call to it, in the app's language. */
    fun callSentence(name: String, language: String): String = when (language) {
        "en" -> "call $name"
        "fr" -> "appelle $name"
        "es" -> "llama a $name"
        else -> "ruf $name an"
    }

    /** [name] said alone, read as a fax to it. */
    fun faxSentence(name: String, language: String): String = when (language) {
        "en" -> "fax to $name"
        "fr" -> "fax à $name"
        "es" -> "fax a $name"
        else -> "fax an $name"
    }

    /** The command words of [language] that the recogniser should expect. */
    fun hints(language: String): List<String> {
        return when (language) {
            "en" -> listOf("phone", "pdf", "fax", "assistant", "settings", "back", "cancel", "yes", "no")
            "fr" -> listOf("téléphone", "pdf", "fax", "assistant", "paramètres", "retour", "annuler", "oui", "non")
            "es" -> listOf("teléfono", "pdf", "fax", "asistente", "ajustes", "atrás", "cancelar", "sí", "no")
            else -> places.values.map { list -> list[0] } + yes.take(1) + no.take(1)
        }
    }

    private fun words(text: String): List<String> =
        text.lowercase(Locale.ROOT).split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
}
