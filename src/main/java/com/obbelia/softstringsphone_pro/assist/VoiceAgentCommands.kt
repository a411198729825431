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

    private fun words(text: String): List<String> =
        text.lowercase(Locale.ROOT).split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
}
