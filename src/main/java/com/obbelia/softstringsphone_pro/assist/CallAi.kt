package com.obbelia.softstringsphone_pro.assist

import android.content.Context
import com.obbelia.softstringsphone_pro.ai.LocalAi

/** What the on-device AI ([LocalAi]) makes of a call: its notes, and the call screening's verdict. */
object CallAi {
    /** The notes' form: one line per part, tasks with their owner. */
    private val NOTES_GRAMMAR = """
        root ::= "Anliegen: " text "\n" "Themen: " text "\n" task* "Nummern: " text? "\n" "Beträge: " text? "\n"
        task ::= "Aufgabe " owner ": " text "\n"
        owner ::= "ICH" | "GEGENUEBER" | "BEIDE"
        text ::= [^\n]+
    """.trimIndent()

    private val VERDICT_GRAMMAR = """root ::= "LEGIT" | "UNSURE" | "SPAM""""

    private val owners = mapOf("ICH" to Owner.ME, "GEGENUEBER" to Owner.OTHER, "BEIDE" to Owner.BOTH)

    private fun transcript(lines: List<TranscriptLine>) = lines.joinToString("\n") { "${it.speaker.name}: ${it.text}" }

    /** The notes of a call from its transcript in [language]; null without a loaded model. */
    suspend fun notes(context: Context, lines: List<TranscriptLine>, language: String): CallNotes? {
        val answer = LocalAi.get(context).ask(
            "Schreib Notizen zu diesem Telefongespräch: das Anliegen, die Themen (mit ; getrennt), die Aufgaben " +
                "(ICH, GEGENUEBER oder BEIDE), genannte Nummern und Beträge.\n" + transcript(lines),
            NOTES_GRAMMAR, 512,
        ) ?: return null
        val parts = answer.lines().map { it.substringBefore(": ") to it.substringAfter(": ", "").trim() }
        fun list(key: String) = parts.firstOrNull { it.first == key }?.second.orEmpty()
            .split(';').map { it.trim() }.filter { it.isNotEmpty() }
        return CallNotes(
            language = language,
            reason = list("Anliegen").joinToString("; ").ifEmpty { null },
            introducedName = null,
            topics = list("Themen"),
            actions = parts.mapNotNull { (key, text) ->
                owners[key.removePrefix("Aufgabe ")]?.takeIf { key.startsWith("Aufgabe ") && text.isNotEmpty() }
                    ?.let { ActionItem(it, text, null, null, false) }
            },
            appointments = emptyList(),
            numbers = list("Nummern"),
            amounts = list("Beträge"),
        )
    }

    /** How the call screening judges a caller from what they said; null without a loaded model. */
    suspend fun verdict(context: Context, heard: List<TranscriptLine>): Verdict? {
        val answer = LocalAi.get(context).ask(
            "Ein Anrufer hat auf die Frage, wer er ist und worum es geht, geantwortet. Ist der Anruf seriös (LEGIT), " +
                "unklar (UNSURE) oder Werbung (SPAM)?\n" + transcript(heard),
            VERDICT_GRAMMAR, 8,
        ) ?: return null
        return runCatching { Verdict.valueOf(answer.trim()) }.getOrNull()
    }
}
