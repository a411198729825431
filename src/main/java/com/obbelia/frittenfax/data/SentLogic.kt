/*
 * Builds and filters the sent-fax list from two sources: app fax jobs and box sent copies. entries
 * wraps both as SentEntry values, labels box copies with a contact name looked up by normalized
 * sender number, and puts open jobs ahead of everything else. apply then narrows that list by tab
 * and search text, taking the week boundary from InboxLogic.weekStart. Both functions are pure and
 * share no state.
 */
package com.obbelia.frittenfax.data

import com.obbelia.frittenfax.fax.FaxFileName
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fritzbox.FaxFile

import java.time.ZoneId

object SentLogic {

    /**
     * Baut die Gesendet-Liste: offene App-Auftraege zuerst (neueste oben), danach abgeschlossene
     * Auftraege und Box-Sendekopien gemeinsam, ebenfalls neueste oben.
     */
    fun entries(jobs: List<FaxJob>, boxCopies: List<FaxFile>, names: Map<String, String>): List<SentEntry> {
        val box = boxCopies.map { file ->
            val number = FaxFileName.senderNumber(file.name)
            // A sender number that cannot be read or is missing from names gives an empty name, so
            // such a box copy can then only be found by digits.
            val name = number?.let { FaxNumbers.normalize(it) }?.let { names[it] } ?: ""
            SentEntry.Box(file, number, name)
        }
        // Only unfinished jobs go first; finished jobs are sorted by time together with the box
        // copies.
        val (open, finished) = jobs.map { SentEntry.App(it) }.partition { !it.job.state.isFinished }
        return open.sortedByDescending { it.time } + (finished + box).sortedByDescending { it.time }
    }

    /** Filtert die Eintraege nach Reiter und Suchtext. */
    fun apply(
        entries: List<SentEntry>,
        filter: SentFilter,
        query: String,
        now: Long,
        zone: ZoneId = ZoneId.systemDefault()
    ): List<SentEntry> {
        val weekStart = InboxLogic.weekStart(now, zone)
        val q = query.trim()
        // Digits are gathered from the whole query, e.g. "+49 30-12" becomes "493012", and
        // compared against only the digits of a stored number.
        val qDigits = q.filter(Char::isDigit)
        return entries.filter { e ->
            val inFilter = when (filter) {
                SentFilter.ALL -> true
                // Offene Auftraege bleiben auch ausserhalb der Woche sichtbar
                SentFilter.WEEK -> e.time >= weekStart || (e is SentEntry.App && !e.job.state.isFinished)
                // Box copies never appear under this tab.
                SentFilter.FAILED -> e is SentEntry.App &&
                    (e.job.state == JobState.FAILED || e.job.state == JobState.CANCELLED)
                SentFilter.BOX -> e is SentEntry.Box
            }
            inFilter && (q.isEmpty() || matches(e, q, qDigits))
        }
    }

    /** Textsuche ohne Gross-/Kleinschreibung; die Ziffernsuche greift erst ab zwei Ziffern. */
    private fun matches(e: SentEntry, q: String, qDigits: String): Boolean = when (e) {
        is SentEntry.App -> e.job.recipientName.contains(q, ignoreCase = true) ||
            e.job.subject.contains(q, ignoreCase = true) ||
            e.job.senderName.contains(q, ignoreCase = true) ||
            (qDigits.length >= 2 && e.job.displayNumber.filter(Char::isDigit).contains(qDigits))
        is SentEntry.Box -> e.name.contains(q, ignoreCase = true) ||
            (qDigits.length >= 2 && e.number?.filter(Char::isDigit)?.contains(qDigits) == true)
    }
}
