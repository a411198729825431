/*
 * Turns the raw fax file list into what the inbox shows: entries attaches read state, sender name,
 * recognized text and ident to each file, apply narrows that list by filter chip and search text,
 * and dayGroup and dayOffset place each fax against local calendar days. All functions are
 * stateless and take the current time and zone as arguments, so their results depend only on their
 * inputs. weekStart also feeds the week chip inside apply.
 */
package com.obbelia.frittenfax.data

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fax.FaxFileName
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fritzbox.FaxFile
import java.time.DayOfWeek
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId

/**
 * Pure inbox logic: merging the fax file list with what is known about each
 * file, filtering it (driven by the search bar), grouping it into fold-out
 * sections (today, yesterday, days, months) and picking the matching empty
 * text.
 */
object InboxLogic {

    /**
     * Number of day headers in the fold-out: today, yesterday and the five days
     * before that (7 days = one week). Everything older → month headers.
     */
    private const val DAY_HEADERS = 7

    /**
     * The string resource of the empty inbox; the SIP-only setup gets its own
     * text.
     */
    fun emptyTextRes(sipOnly: Boolean): Int =
        if (sipOnly) R.string.empty_inbox_text_sip else R.string.empty_inbox_text

    /**
     * Merges the fax file list with the seen files, the sender names, the
     * recognized text and the ident per file.
     */
    fun entries(
        faxes: List<FaxFile>,
        seen: Set<String>,
        names: Map<String, String>,
        texts: Map<String, String> = emptyMap(),
        idents: Map<String, String> = emptyMap(),
    ): List<InboxEntry> = faxes.map { fax ->
        val number = FaxFileName.senderNumber(fax.name)
        // The name is looked up under the normalized sender number. A file name without a sender
        // number, or a number missing from names, yields an empty name rather than null. A file
        // counts as new whenever its name is absent from seen.
        InboxEntry(
            fax = fax,
            isNew = fax.name !in seen,
            number = number,
            name = number?.let { FaxNumbers.normalize(it) }?.let { names[it] }.orEmpty(),
            text = texts[fax.name].orEmpty(),
            ident = idents[fax.name].orEmpty(),
        )
    }

    /**
     * Start of the current week (Monday 00:00 in [zone]) as an epoch millis
     * value — reference date of the search bar's "Week" filter.
     */
    fun weekStart(
        now: Long,
        zone: ZoneId = ZoneId.systemDefault(),
    ): Long = Instant.ofEpochMilli(now)
        .atZone(zone)
        .toLocalDate()
        .with(DayOfWeek.MONDAY)
        .atStartOfDay(zone)
        .toInstant()
        .toEpochMilli()

    /**
     * Narrows the inbox driven by the search bar: filter chip first (all /
     * new / this week / with follow-up date / from PC), then the free text.
     * From the 2nd digit of the query the sender number is matched, from the
     * 3rd character the recognized text too (below that, it would just return
     * noise while typing).
     */
    fun apply(
        entries: List<InboxEntry>,
        filter: InboxFilter,
        query: String,
        now: Long,
        zone: ZoneId = ZoneId.systemDefault(),
    ): List<InboxEntry> {
        // Computed once per call rather than per entry, so every entry is compared against the
        // same Monday midnight.
        val weekStart = weekStart(now, zone)
        val text = query.trim()
        // Only the digits of the query are kept for the number match. A query like "030 12"
        // becomes "03012" and still finds a sender number written with other separators, because
        // the number is stripped to digits too.
        val digits = text.filter { it.isDigit() }
        return entries.filter { entry ->
            val byFilter = when (filter) {
                InboxFilter.ALL -> true
                InboxFilter.NEW -> entry.isNew
                InboxFilter.WEEK -> entry.fax.modified >= weekStart
                InboxFilter.FOLLOWUP -> entry.followUp > 0
                InboxFilter.PC -> entry.fromPc
            }
            val byNumber = digits.length >= 2 &&
                entry.number?.filter { it.isDigit() }?.contains(digits) == true
            // Because && binds tighter than ||, each condition after text.isEmpty() is an
            // independent alternative. The recognized text is only searched once the trimmed query
            // has at least three characters.
            byFilter && (
                text.isEmpty() ||
                    entry.name.contains(text, ignoreCase = true) ||
                    // Idents get matched just like names.
                    entry.ident.isNotEmpty() &&
                        entry.ident.contains(text, ignoreCase = true) ||
                    byNumber ||
                    text.length >= 3 && entry.text.contains(text, ignoreCase = true)
                )
        }
    }

    /**
     * Assigns a fax to its group. Boundaries follow local calendar days:
     * today and yesterday get their own headers, the five days before that
     * follow, everything older is grouped by month.
     */
    fun dayGroup(
        epochMillis: Long,
        now: Long,
        zone: ZoneId = ZoneId.systemDefault(),
    ): DayGroup {
        val day = Instant.ofEpochMilli(epochMillis).atZone(zone).toLocalDate()
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        return when {
            day == today -> DayGroup.Today
            day == today.minusDays(1) -> DayGroup.Yesterday
            // With DAY_HEADERS at 7 and today the 10th, the 9th is already Yesterday, the 4th to
            // 8th become Day groups and the 3rd falls to Month. A date after today also fails
            // isBefore and lands in a Month group.
            day.isBefore(today) && day.isAfter(today.minusDays(DAY_HEADERS.toLong())) ->
                DayGroup.Day(day)
            else -> DayGroup.Month(YearMonth.from(day))
        }
    }

    /**
     * Calendar days from [now] to [epochMillis] in [zone] (0 = same day,
     * negative = in the past).
     */
    fun dayOffset(
        epochMillis: Long,
        now: Long,
        zone: ZoneId = ZoneId.systemDefault(),
    ): Int {
        val day = Instant.ofEpochMilli(epochMillis).atZone(zone).toLocalDate()
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        // Both dates are taken in the same zone before their epoch days are subtracted. A fax from
        // late yesterday therefore gives -1 even if it is only a few hours old.
        return (day.toEpochDay() - today.toEpochDay()).toInt()
    }
}
