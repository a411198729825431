package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.send.JobTexts

/** The recipient to show for [job] – its name when known, else the number. */
fun recipientLabel(job: FaxJob): String = job.recipientName.ifBlank { FaxNumbers.display(job.displayNumber) }

/**
 * The localized status chip and meta line for one fax job. [now] is the reference time used when
 * formatting the job's day and time.
 */
fun jobLook(context: Context, job: FaxJob, now: Long = System.currentTimeMillis()): JobLook {
    val docMeta = context.resources.getQuantityString(R.plurals.doc_pages, job.pages, job.pages)
    // Meta line built from the formatted time and the page count.
    fun meta(time: Long) = context.getString(R.string.job_meta, formatDayTime(context, time, now), docMeta)
    return when (job.state) {
        // A finishedAt of 0 or less counts as unset and falls back to createdAt.
        JobState.SENT -> JobLook(context.getString(R.string.chip_sent), ChipKind.SUCCESS, meta(job.finishedAt.takeIf { it > 0 } ?: job.createdAt))
        JobState.FAILED -> JobLook(context.getString(R.string.chip_failed), ChipKind.WARNING, meta(job.finishedAt.takeIf { it > 0 } ?: job.createdAt))
        JobState.CANCELLED -> JobLook(context.getString(R.string.chip_cancelled), ChipKind.NEUTRAL, meta(job.finishedAt.takeIf { it > 0 } ?: job.createdAt))
        JobState.SENDING -> JobLook(context.getString(R.string.chip_sending), ChipKind.INFO, meta(job.lastAttemptAt.takeIf { it > 0 } ?: job.createdAt))
        JobState.QUEUED -> JobLook(context.getString(R.string.chip_waiting), ChipKind.INFO, meta(job.createdAt))
        // Waiting after an attempt is a retry: with attempts = 2 the line shows attempt 3 and the
        // due time.
        JobState.WAITING -> if (job.attempts > 0) JobLook(
            context.getString(R.string.chip_retry),
            ChipKind.WARNING,
            context.getString(
                R.string.job_meta_retry,
                formatDayTime(context, job.lastAttemptAt.takeIf { it > 0 } ?: job.createdAt, now),
                job.attempts + 1, formatFaxTime(context, job.dueAt),
            ),
        ) else JobLook(context.getString(R.string.chip_planned), ChipKind.INFO, meta(job.dueAt))
    }
}

// Sentinel values substituted for the two placeholders when probing a plural template, so the literal
// text on either side of each placeholder can be recovered by splitting on them.
private const val SENTINEL = 987654321
/**
 * Neither digit string contains the other, so each indexOf finds its own placeholder.
 */
private const val SENTINEL_TOTAL = 876543210

/**
 * Recovers the number of sent pages from a job's stored status line. Encoded texts are read by
 * [JobTexts]; other lines are matched against the localized `call_sending` plural by inverting the
 * template at its placeholder positions. Returns null when nothing matches.
 */
fun sentPagesFromMessage(context: Context, message: String): Int? {
    if (JobTexts.isEncoded(message)) return JobTexts.sentPages(message)
    // Singular and plural templates can differ in their literal text, so both forms are tried.
    for (quantity in intArrayOf(1, 2)) {
        val template = context.resources.getQuantityString(R.plurals.call_sending, quantity, SENTINEL, SENTINEL_TOTAL)
        val sentAt = template.indexOf(SENTINEL.toString())
        val totalAt = template.indexOf(SENTINEL_TOTAL.toString())
        // A missing placeholder or a total placed before the sent count leaves no literal text
        // between them, and substring would throw on the reversed range.
        if (sentAt < 0 || totalAt < 0 || sentAt >= totalAt) continue
        val pattern = Regex.escape(template.substring(0, sentAt)) +
            "(\\d+)" +
            Regex.escape(template.substring(sentAt + SENTINEL.toString().length, totalAt)) +
            "\\d+" +
            Regex.escape(template.substring(totalAt + SENTINEL_TOTAL.toString().length))
        val match = Regex(pattern).find(message) ?: continue
        // Only the first group, the sent count, is read. A number too large for Int yields null
        // and the next form is tried.
        match.groupValues.getOrNull(1)?.toIntOrNull()?.let { return it }
    }
    return null
}
