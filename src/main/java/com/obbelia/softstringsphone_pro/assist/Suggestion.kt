package com.obbelia.softstringsphone_pro.assist

import java.time.LocalDate
import java.time.LocalTime
import java.util.regex.Pattern

/** A fax for the assistant's feed: when, with whom, and what it was about. */
class FaxInfo(val at: Long, val number: String, val name: String, val text: String)

/** Something the assistant suggests doing, from the calls, notes and faxes ([AssistantFeed]). */
data class Suggestion(
    val kind: Kind,
    val number: String,
    val name: String,
    val at: Long,
    val text: String = "",
    val dueDate: LocalDate? = null,
    val dueTime: LocalTime? = null,
    val noteId: Long = 0,
) {
    /** The kinds, in the order the feed shows them. */
    enum class Kind { PROMISED_FAX, TASK, FAX_FAILED, MISSED_CALL, FAX_RECEIVED }
}

/** Text helpers of the feed. */
object TextTools {
    /** A regex whose \b, \w and case folding know all letters, not only ASCII ones. */
    fun rx(pattern: String, ignoreCase: Boolean): Regex {
        val flags = Pattern.UNICODE_CHARACTER_CLASS or
            if (ignoreCase) Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE else 0
        return Pattern.compile(pattern, flags).toRegex()
    }
}
