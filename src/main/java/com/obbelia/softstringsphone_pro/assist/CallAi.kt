package com.obbelia.softstringsphone_pro.assist

import android.content.Context
import com.obbelia.softstringsphone_pro.ai.LocalAi
import java.time.LocalDate
import java.time.LocalTime

/** What the on-device AI ([LocalAi]) makes of a call: its notes, and the call screening's verdict. */
object CallAi {
    /** The notes' form: one line per part, tasks with their owner and due date, appointments. */
    private val NOTES_GRAMMAR = """
        root ::= "Anliegen: " text "\n" "Themen: " text "\n" task* appointment* "Nummern: " text? "\n" "Beträge: " text? "\n"
        task ::= "Aufgabe " owner ": " text (" | bis " when " ungefähr"?)? "\n"
        appointment ::= "Termin: " when "\n"
        when ::= day (" " time)?
        day ::= [0-9] [0-9] [0-9] [0-9] "-" [0-9] [0-9] "-" [0-9] [0-9]
        time ::= [0-9] [0-9] ":" [0-9] [0-9]
        owner ::= "ICH" | "GEGENUEBER" | "BEIDE"
        text ::= [^\n|]+
    """.trimIndent()

    private val VERDICT_GRAMMAR = """root ::= "LEGIT" | "UNSURE" | "SPAM""""

    private val owners = mapOf("ICH" to Owner.ME, "GEGENUEBER" to Owner.OTHER, "BEIDE" to Owner.BOTH)

    private fun transcript(lines: List<TranscriptLine>) = lines.joinToString("\n") { "${it.speaker.name}: ${it.text}" }

    /** The notes of a call from its transcript in [language]; null without a loaded model. */
    suspend fun notes(context: Context, lines: List<TranscriptLine>, language: String): CallNotes? {
        val answer = LocalAi.get(context).ask(
            "Schreib Notizen zu diesem Telefongespräch: das Anliegen, die Themen (mit ; getrennt), die Aufgaben " +
                "(ICH, GEGENUEBER oder BEIDE) bis wann, die Termine (JJJJ-MM-TT hh:mm; heute ist ${LocalDate.now()}), " +
                "genannte Nummern und Beträge.\n" + transcript(lines),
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
                val due = text.substringAfter(" | bis ", "")
                owners[key.removePrefix("Aufgabe ")]?.takeIf { key.startsWith("Aufgabe ") && text.isNotEmpty() }
                    ?.let { ActionItem(it, text.substringBefore(" | bis "), day(due), time(due), due.endsWith(" ungefähr")) }
            },
            appointments = parts.filter { it.first == "Termin" }.map { day(it.second) to time(it.second) }.filter { it.first != null },
            numbers = list("Nummern"),
            amounts = list("Beträge"),
        )
    }

    private fun day(s: String) = runCatching { LocalDate.parse(s.substringBefore(' ')) }.getOrNull()

    private fun time(s: String) = runCatching { LocalTime.parse(s.split(' ')[1]) }.getOrNull()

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
