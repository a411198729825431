/*
 * Turns fax timestamps, file names and errors into display text for the UI. Date helpers convert
 * epoch milliseconds through zoned into the device's default time zone, then format with the
 * locale from AppLanguage.formatLocale; time-of-day patterns follow the system 12/24-hour setting.
 * formatDayTime builds on formatFaxTime and formatFaxDate, and faxViewTitle builds on
 * formatDayTime, falling back to faxDisplayName. Error helpers map known exception types to their
 * localized text.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.text.format.DateFormat

import com.obbelia.frittenfax.AppLanguage
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.capi.CapiException
import com.obbelia.frittenfax.data.InboxLogic
import com.obbelia.frittenfax.data.UserTextException
import com.obbelia.frittenfax.fax.FaxFileName
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FaxboxException

import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Marks the end of a file name's base, before .pdf, as an incomplete fax; both name helpers strip
 * .pdf first and then test for it.
 */
private const val INCOMPLETE_SUFFIX = "_unvollstaendig"

/** Display time and full date for the View; locale per app language, 12/24-hour per system settings. */
fun Context.formatFaxDate(epochMillis: Long): String =
    getString(R.string.day_time, formatFaxDay(epochMillis), formatFaxTime(epochMillis))

/** Just the time-of-day for a timestamp, locale per app language and 12/24-hour per the system. */
fun Context.formatFaxTime(epochMillis: Long): String {
    val locale = AppLanguage.formatLocale(this)
    // getBestDateTimePattern orders the skeleton's fields for the locale; "Hm" gives 0–23 hours,
    // and "hm" gives 1–12 hours with the locale's AM/PM marker.
    val pattern = DateFormat.getBestDateTimePattern(
        locale, if (DateFormat.is24HourFormat(this)) "Hm" else "hm",
    )
    return DateTimeFormatter.ofPattern(pattern, locale).format(zoned(epochMillis))
}

/** Just the calendar date for a timestamp, localized medium style. */
fun Context.formatFaxDay(epochMillis: Long): String =
    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        .withLocale(AppLanguage.formatLocale(this))
        .format(zoned(epochMillis))

/** List-row date relative to today ("Today 3:01 PM", "Yesterday …"), else the full date. */
fun Context.formatDayTime(epochMillis: Long, now: Long = System.currentTimeMillis()): String {
    // Offsets 0, -1 and 1 become today, yesterday and tomorrow; any other offset returns the full
    // formatFaxDate text early, from inside the when.
    val day = when (InboxLogic.dayOffset(epochMillis, now)) {
        0 -> R.string.day_today
        -1 -> R.string.day_yesterday
        1 -> R.string.day_tomorrow
        else -> return formatFaxDate(epochMillis)
    }
    return getString(R.string.day_time, getString(day), formatFaxTime(epochMillis))
}

/** Day group header for the list: weekday, day and month. */
fun Context.formatDayGroup(date: LocalDate): String {
    val locale = AppLanguage.formatLocale(this)
    val pattern = DateFormat.getBestDateTimePattern(locale, "EEEEdMMMM")
    return DateTimeFormatter.ofPattern(pattern, locale).format(date)
}

/** Month group header ("May 2026"; the current year is implied). */
fun Context.formatMonthGroup(
    month: YearMonth,
    now: Long = System.currentTimeMillis(),
): String {
    val locale = AppLanguage.formatLocale(this)
    val currentYear = zoned(now).year
    // A month in the current year gets skeleton MMMM and shows only the month name; a month from
    // any other year, past or future, gets MMMMy and includes the year.
    val skeleton = if (month.year == currentYear) "MMMM" else "MMMMy"
    val pattern = DateFormat.getBestDateTimePattern(locale, skeleton)
    // atDay(1) only turns the YearMonth into a LocalDate the formatter accepts; the day is not in
    // the pattern.
    return DateTimeFormatter.ofPattern(pattern, locale).format(month.atDay(1))
}

/**
 * The zone is read on each call, so output follows any change to the system time zone.
 */
private fun zoned(epochMillis: Long) =
    Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault())

/**
 * Compact viewer title: sender number and relative day/time, plus the "incomplete" note
 * where it applies; falls back to the display name when the sender is unknown.
 */
fun Context.faxViewTitle(fax: FaxFile): String {
    // If no sender number can be read from the name, the result is the display name alone, without
    // a date.
    val sender = FaxFileName.senderNumber(fax.name) ?: return faxDisplayName(fax.name)
    var title = FaxNumbers.display(sender) + " · " + formatDayTime(fax.modified)
    if (fax.name.removeSuffix(".pdf").endsWith(INCOMPLETE_SUFFIX)) {
        title += " ${getString(R.string.fax_incomplete)}"
    }
    return title
}

/** The user-visible fax name: no extension, underscores back to spaces, "incomplete" note. */
fun Context.faxDisplayName(fileName: String): String {
    val base = fileName.removeSuffix(".pdf")
    val incomplete = base.endsWith(INCOMPLETE_SUFFIX)
    // Example: "Fax_0301_unvollstaendig.pdf" gives base "Fax_0301_unvollstaendig", sets incomplete
    // to true, yields name "Fax 0301", and then gets the incomplete note appended.
    var name = base.removeSuffix(INCOMPLETE_SUFFIX).replace('_', ' ')
    if (incomplete) name += " ${getString(R.string.fax_incomplete)}"
    return name
}

/**
 * A FaxboxException's text is returned alone; every other error is wrapped in error_generic around
 * the errorText message.
 */
fun Context.describeError(e: Throwable): String = if (e is FaxboxException) {
    e.localized(this)
} else {
    getString(R.string.error_generic, errorText(e))
}

/** Short, readable message for any error, resolved in the active app language. */
fun Context.errorText(e: Throwable): String = when (e) {
    is FaxboxException -> e.localized(this)
    is UserTextException -> e.localized(this)
    is CapiException -> e.localized(this)
    else -> e.message ?: e.javaClass.simpleName
}

// The callers call these helpers as plain functions with the context first (other JVM names,
// because an extension and such a function would share one signature).
@JvmName("formatFaxDateOf") fun formatFaxDate(context: Context, epochMillis: Long): String = context.formatFaxDate(epochMillis)
@JvmName("formatFaxTimeOf") fun formatFaxTime(context: Context, epochMillis: Long): String = context.formatFaxTime(epochMillis)
@JvmName("formatDayTimeOf") fun formatDayTime(context: Context, epochMillis: Long, now: Long = System.currentTimeMillis()): String =
    context.formatDayTime(epochMillis, now)
@JvmName("faxDisplayNameOf") fun faxDisplayName(context: Context, fileName: String): String = context.faxDisplayName(fileName)
@JvmName("describeErrorOf") fun describeError(context: Context, e: Throwable): String = context.describeError(e)
@JvmName("errorTextOf") fun errorText(context: Context, e: Throwable): String = context.errorText(e)
