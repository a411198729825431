package com.obbelia.softstringsphone_pro.assist

import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/** The words the notes are written with, in the captions' language. */
data class NotesLabels(val me: String, val other: String, val until: String, val locale: Locale)

/** What a spoken sentence asks of the open notes. */
enum class NotesVoiceCommand { FAX, PDF, SHARE, COPY, DELETE }

/** Call notes as plain text, for copy, share and PDF. */
object NotesFormatter {
    /** The notes' parts, one block each, empty ones left out; [other] names the other side. */
    fun text(notes: CallNotes, labels: NotesLabels, other: String): String = listOfNotNull(
        notes.reason?.let { "„$it“" },
        notes.topics.takeIf { it.isNotEmpty() }?.joinToString(" · "),
        notes.actions.takeIf { it.isNotEmpty() }?.joinToString("\n") { a ->
            val due = if (a.dueDate != null || a.dueTime != null) {
                " (" + labels.until + " " + date(a.dueDate, a.dueTime, labels.locale) +
                    (if (a.dueVague) ", " + approx(labels.locale) else "") + ")"
            } else ""
            "• " + owner(a.owner, labels, other) + ": " + a.text + due
        },
        notes.appointments.takeIf { it.isNotEmpty() }?.joinToString(" · ") { date(it.first, it.second, labels.locale) },
        notes.numbers.takeIf { it.isNotEmpty() }?.joinToString(" · "),
        notes.amounts.takeIf { it.isNotEmpty() }?.joinToString(" · "),
    ).joinToString("\n\n")

    /** Date and time in [locale]'s medium and short forms; a missing part is left out. */
    fun date(date: LocalDate?, time: LocalTime?, locale: Locale): String = listOfNotNull(
        date?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)),
        time?.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale)),
    ).joinToString(" ")

    /** Who does it: I, the other side by name, or both. */
    fun owner(owner: Owner, labels: NotesLabels, other: String): String = when (owner) {
        Owner.ME -> labels.me
        Owner.OTHER -> other.ifBlank { labels.other }
        Owner.BOTH -> labels.me + " & " + other.ifBlank { labels.other }
        Owner.UNKNOWN -> "–"
    }

    /** The word for "roughly" before a vague date. */
    fun approx(locale: Locale): String = when (locale.language) {
        "de" -> "ungefähr"
        "fr" -> "environ"
        "es" -> "aprox."
        else -> "approx."
    }
}
