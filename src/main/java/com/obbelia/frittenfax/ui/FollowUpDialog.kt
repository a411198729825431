/*
 * Sets or clears a reminder on a fax. followUpAt turns a button code into an epoch-millisecond
 * time: 0 is a fixed offset from now, a positive count is that many days ahead at MORNING, and a
 * negative value means the next Monday at MORNING. The dialog holds only the note text as state.
 * Each time button writes a new FollowUp through FollowUps.set at once and calls onChanged. The
 * done button, shown only for an existing follow-up, clears it by fax name, and neither path calls
 * onDismiss.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FollowUp
import com.obbelia.frittenfax.data.FollowUps
import com.obbelia.frittenfax.data.InboxEntry
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/** Reminders are due at 08:00 of the chosen day; "today" is in three hours. */
private val MORNING: LocalTime = LocalTime.of(8, 0)

/** The moment a follow-up choice stands for, seen from [now]. */
internal fun followUpAt(days: Long, now: Long, zone: ZoneId = ZoneId.systemDefault()): Long {
    // 3 * 60 * 60 * 1000 = 10,800,000 ms. As a plain offset this ignores MORNING and the calendar,
    // so a choice made at 22:00 falls at 01:00 the next day.
    if (days == 0L) return now + 3 * 60 * 60 * 1000L
    val today = java.time.Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
    // TemporalAdjusters.next looks strictly after today, so on a Monday it gives the Monday a week
    // later. A positive count adds calendar days, so 3 from a Wednesday gives Saturday.
    val day: LocalDate = if (days < 0) today.with(TemporalAdjusters.next(DayOfWeek.MONDAY)) else today.plusDays(days)
    return day.atTime(MORNING).atZone(zone).toInstant().toEpochMilli()
}

/**
 * Wiedervorlage zu einem Fax: wann erinnert wird (heute, morgen, in drei Tagen, nächste Woche) und
 * eine Notiz; eine bestehende lässt sich als erledigt abhaken.
 */
@Composable
fun FollowUpDialog(entry: InboxEntry, current: FollowUp?, onDismiss: () -> Unit, onChanged: () -> Unit) {
    val context = LocalContext.current.applicationContext
    // Seeded once from the existing note. remember has no key here, so the text does not reset if
    // entry or current change while the dialog stays shown.
    var note by remember { mutableStateOf(current?.note.orEmpty()) }
    fun set(days: Long) {
        // The time is computed at the click, not at composition, so a dialog left open for a while
        // does not save a stale moment.
        FollowUps.set(context, FollowUp(entry.fax, note = note.trim(), remindAt = followUpAt(days, System.currentTimeMillis())))
        onChanged()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.fu_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                HintText(
                    if (current != null) stringResource(R.string.fu_card, formatDayTime(context, current.remindAt))
                    else stringResource(R.string.fu_hint),
                )
                // The codes 0, 1, 3 and -1 select the branches of followUpAt.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { set(0) }) { Text(stringResource(R.string.fu_today)) }
                    OutlinedButton(onClick = { set(1) }) { Text(stringResource(R.string.fu_tomorrow)) }
                    OutlinedButton(onClick = { set(3) }) { Text(stringResource(R.string.fu_3days)) }
                    OutlinedButton(onClick = { set(-1) }) { Text(stringResource(R.string.fu_next_week)) }
                }
                OutlinedTextField(note, { note = it }, label = { Text(stringResource(R.string.fu_note)) })
            }
        },
        confirmButton = {
            if (current != null) {
                TextButton(onClick = { FollowUps.done(context, entry.fax.name); onChanged() }) {
                    Text(stringResource(R.string.fu_done))
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.fx_cancel)) } },
    )
}
