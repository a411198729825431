/*
 * Shows one stored call's notes screen. The call is loaded off the main thread, then shown as a
 * header card, the extracted notes in titled sections, and the full transcript. A top bar offers
 * fax, PDF, share, copy and delete. fullText builds a single plain-text rendering that the PDF
 * export, the share intent and the clipboard copy all reuse. Voice commands registered through
 * RegisterVoiceAgent lead to the same actions as the buttons. Delete from either path only raises
 * a confirmation dialog, which then deletes the call and closes the screen. ActionRow turns an
 * action item's due date and time into a calendar insert intent.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.ClipData
import android.content.Intent
import android.provider.CalendarContract
import android.text.format.DateUtils
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.voice.AgentReply
import com.obbelia.frittenfax.voice.RegisterVoiceAgent
import com.obbelia.softstringsphone_pro.assist.ActionItem
import com.obbelia.softstringsphone_pro.assist.NotesFormatter
import com.obbelia.softstringsphone_pro.assist.NotesVoiceCommand
import com.obbelia.softstringsphone_pro.assist.Owner
import com.obbelia.softstringsphone_pro.assist.Speaker
import com.obbelia.softstringsphone_pro.assist.Verdict
import com.obbelia.softstringsphone_pro.assist.VoiceAgentCommands
import com.obbelia.softstringsphone_pro.data.Numbers
import com.obbelia.softstringsphone_pro.data.StoredCall
import com.obbelia.softstringsphone_pro.features.CaptionsFeature
import com.obbelia.softstringsphone_pro.features.ScreeningFeature
import com.obbelia.softstringsphone_pro.phone.PhoneFormat
import com.obbelia.softstringsphone_pro.ui.theme.CallGreen
import com.obbelia.softstringsphone_pro.ui.theme.HangupRed
import com.obbelia.softstringsphone_pro.ui.theme.WarningOrange
import com.obbelia.softstringsphone_pro.R
import java.io.File
import java.text.DateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A saved call's notes: header, extracted notes and the transcript. From here the
 *  notes go to fax, PDF, share or copy, and actions can be put into the calendar. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotesScreen(
    callId: Long,
    country: String,
    onClose: () -> Unit,
    onFax: ((number: String, name: String) -> Unit)? = null,
    onPdf: ((file: File, name: String) -> Unit)? = null,
) {
    val context = LocalContext.current
    // Resources are taken here so strings can be read inside click lambdas, coroutines and the
    // voice handler, where stringResource cannot be called.
    val res = LocalResources.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboard.current
    // call is null both while loading and when nothing was found; the separate loading flag tells
    // the two apart, so the missing-notes text appears only after the load has finished.
    var call by remember { mutableStateOf<StoredCall?>(null) }
    var loading by remember { mutableStateOf(true) }
    var confirmDelete by remember { mutableStateOf(false) }
    // System back closes only the notes view.
    BackHandler(onBack = onClose)
    // Keyed on callId, so opening another call restarts the effect; the read runs on the IO
    // dispatcher and the result is written back to state afterwards.
    LaunchedEffect(callId) {
        call = withContext(Dispatchers.IO) { StoredCall.load(context, callId) }
        loading = false
    }
    // remember without keys computes the labels once while this screen stays in composition.
    val labels = remember { CaptionsFeature.labels(context) }
    // A plain local copy of the delegated state lets the null check below smart-cast it in the
    // lambdas and branches that follow.
    val current = call
    // Name to show for the other party: the stored name, else the name introduced in the notes,
    // else an empty string; blank here makes later code fall back to the number or a generic
    // label.
    val other = current?.name?.ifBlank { current.notes?.introducedName ?: "" } ?: ""

    /** The complete notes as text - the basis of PDF, share and copy. */
    fun fullText(): String {
        // With no call loaded the text is empty, so share and copy would hand on an empty string.
        if (current == null) return ""
        // Name or formatted number, date with weekday and time, and duration, joined with " · "; a
        // duration of zero or less becomes null and listOfNotNull drops it, leaving two parts.
        val head = listOfNotNull(
            other.ifBlank { Numbers.display(current.number, country) },
            DateUtils.formatDateTime(context, current.at, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_TIME),
            current.durationMs.takeIf { it > 0L }?.let { PhoneFormat.duration(it) },
        ).joinToString(" · ")
        // Missing notes give an empty string, which the blank filter at the end removes.
        val notes = current.notes?.let { NotesFormatter.text(it, labels, other) } ?: ""
        // Each transcript line becomes "speaker: text", plus " [translation]" when one exists.
        val transcript = current.lines.joinToString("\n") { line ->
            val who = when (line.speaker) {
                Speaker.ME -> labels.me
                Speaker.OTHER -> other.ifBlank { labels.other }
                Speaker.ASSISTANT -> res.getString(R.string.captions_assistant)
                // Lines with an unknown speaker are labelled with a dash.
                Speaker.UNKNOWN -> "–"
            }
            // Translations travel along into share and copy.
            val translation = line.translation?.let { " [$it]" } ?: ""
            "$who: ${line.text}$translation"
        }
        // Header, notes and transcript are separated by a blank line, and blank blocks are
        // dropped; the transcript block always carries its heading, so it stays even when there
        // are no lines.
        return listOf(head, notes, res.getString(R.string.notes_transcript) + ":\n" + transcript)
            .filter { it.isNotBlank() }
            .joinToString("\n\n")
    }

    /** Writes the notes into a PDF in the cache and hands it on with a readable file name. */
    fun exportPdf(x: StoredCall, send: (File, String) -> Unit) {
        // Runs in the composition's scope: the PDF is written on IO, and send is called back only
        // when write reports success, so a failed write does nothing visible.
        scope.launch {
            val who = other.ifBlank { Numbers.display(x.number, country) }
            // The day comes from the device time zone; LocalDate prints in ISO year-month-day form
            // inside the file name.
            val day = Instant.ofEpochMilli(x.at).atZone(ZoneId.systemDefault()).toLocalDate()
            // The cache file is named only by call id, so a repeated export of the same call
            // overwrites it; the readable name is passed to send separately.
            val out = File(context.cacheDir, "notes_${x.id}.pdf")
            val ok = withContext(Dispatchers.IO) {
                NotesPdf.write(out, res.getString(R.string.notes_title) + " · " + who, fullText())
            }
            // The readable name is built from the title, the person or number, and the day, for
            // example title_who_day.pdf, and is used only as the name handed to the receiver.
            if (ok) send(out, res.getString(R.string.notes_title) + "_" + who + "_" + day + ".pdf")
        }
    }

    /** Share into any app the user likes. */
    fun share() {
        // The chooser has no title; runCatching swallows any failure to start it, such as no app
        // accepting text.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, fullText())
        runCatching { context.startActivity(Intent.createChooser(send, null)) }
    }

    // Voice commands for the open notes: fax, PDF, share, copy and delete.
    RegisterVoiceAgent { text, _ ->
        val c = current ?: return@RegisterVoiceAgent null
        when (VoiceAgentCommands.notes(text) ?: return@RegisterVoiceAgent null) {
            // Fax uses the same condition as the top-bar button: a callback must exist and the
            // number must hold a digit; otherwise takeIf yields null and no reply is given.
            NotesVoiceCommand.FAX ->
                onFax?.takeIf { c.number.any { it.isDigit() } }?.let { fax ->
                    fax(c.number, other)
                    AgentReply.Done(res.getString(R.string.phone_send_fax))
                }
            // Done is returned at once, before the export coroutine has run and even if writing
            // later fails.
            NotesVoiceCommand.PDF ->
                onPdf?.let { send ->
                    exportPdf(c, send)
                    AgentReply.Done(res.getString(R.string.notes_as_pdf))
                }
            NotesVoiceCommand.SHARE -> {
                share(); AgentReply.Done(res.getString(R.string.notes_share))
            }
            NotesVoiceCommand.COPY -> {
                // setClipEntry is a suspend call, hence the launch; the reply does not wait for
                // the copy to finish.
                scope.launch {
                    clipboard.setClipEntry(ClipEntry(ClipData.newPlainText(res.getString(R.string.notes_title), fullText())))
                }
                AgentReply.Done(res.getString(R.string.notes_copy))
            }
            NotesVoiceCommand.DELETE -> {
                // "Delete" only opens the confirmation, not the deletion: no sentence destroys anything.
                confirmDelete = true
                AgentReply.Done(res.getString(R.string.notes_delete))
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(text = stringResource(R.string.notes_title), maxLines = 1) },
            navigationIcon = {
                IconButton(onClick = onClose) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
            },
            actions = {
                if (current != null) {
                    // Numbers without any digit, such as a blank one, get no fax button.
                    if (onFax != null && current.number.any { it.isDigit() }) {
                        IconButton(onClick = { onFax(current.number, other) }) {
                            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.phone_send_fax))
                        }
                    }
                    if (onPdf != null) {
                        IconButton(onClick = { exportPdf(current, onPdf) }) {
                            Icon(Icons.Default.Email, contentDescription = stringResource(R.string.notes_as_pdf))
                        }
                    }
                    // The local share function is passed by reference, so each tap rebuilds
                    // fullText from the current call.
                    IconButton(onClick = ::share) {
                        Icon(Icons.Default.Share, contentDescription = stringResource(R.string.notes_share))
                    }
                    // The menu flag is remembered inside the current != null branch, so it starts
                    // closed whenever that branch re-enters composition.
                    var menu by remember { mutableStateOf(false) }
                    Box {
                        IconButton(onClick = { menu = true }) { Icon(Icons.Default.MoreVert, contentDescription = null) }
                        DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.notes_copy)) },
                                onClick = {
                                    menu = false
                                    scope.launch {
                                        clipboard.setClipEntry(ClipEntry(ClipData.newPlainText(res.getString(R.string.notes_title), fullText())))
                                    }
                                },
                                leadingIcon = { Icon(Icons.Default.Create, contentDescription = null) },
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.notes_delete)) },
                                onClick = { menu = false; confirmDelete = true },
                                leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) },
                            )
                        }
                    }
                }
            },
        )
        // Three states: spinner while loading, a missing-notes message when the load found
        // nothing, and otherwise the content.
        if (loading) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator()
            }
        } else if (current == null) {
            Text(
                text = stringResource(R.string.notes_missing),
                modifier = Modifier.padding(24.dp),
            )
        } else {
            // Scroll comes before the paddings, so the navigation-bar and 16dp insets sit inside
            // the scrolled content and scroll with it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .navigationBarsPadding()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The body is at most 720dp wide: on a phone it fills the width, on a
                // tablet it stays readable instead of being stretched edge to edge.
                Column(
                    modifier = Modifier.widthIn(max = 720.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The header card is shown even when the notes themselves are empty.
                    Header(current, other, country)
                    // The notes proper - empty sections simply do not show.
                    val notes = current.notes
                    // When the notes are absent or report empty, a single hint replaces all
                    // sections.
                    if (notes == null || notes.isEmpty) {
                        Text(
                            text = stringResource(R.string.notes_nothing_found),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    } else {
                        // The reason is wrapped through the quoted string resource rather than
                        // shown bare.
                        notes.reason?.let { reason ->
                            Section(stringResource(R.string.notes_reason)) {
                                Text(text = stringResource(R.string.quoted, reason), style = MaterialTheme.typography.bodyLarge)
                            }
                        }
                        if (notes.topics.isNotEmpty()) Section(stringResource(R.string.notes_topics)) {
                            Text(text = notes.topics.joinToString(" · "))
                        }
                        if (notes.actions.isNotEmpty()) Section(stringResource(R.string.notes_actions)) {
                            for (action in notes.actions) {
                                ActionRow(action, other, current)
                            }
                        }
                        if (notes.appointments.isNotEmpty()) Section(stringResource(R.string.notes_appointments)) {
                            // Each appointment is a pair whose parts are passed to
                            // NotesFormatter.date together with the labels' locale, and the
                            // results are joined with " · ".
                            Text(text = notes.appointments.joinToString(" · ") { NotesFormatter.date(it.first, it.second, labels.locale) })
                        }
                        if (notes.numbers.isNotEmpty()) Section(stringResource(R.string.notes_numbers)) {
                            Text(text = notes.numbers.joinToString(" · "))
                        }
                        if (notes.amounts.isNotEmpty()) Section(stringResource(R.string.notes_amounts)) {
                            Text(text = notes.amounts.joinToString(" · "))
                        }
                    }
                    // The full transcript underneath.
                    HorizontalDivider()
                    Text(
                        text = stringResource(R.string.notes_transcript),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // Transcript lines from me are labelled in the primary colour; every other
                    // speaker gets the tertiary colour, and a translation follows in italics.
                    for (line in current.lines) {
                        Column {
                            Text(
                                text = speakerLabel(line.speaker, other),
                                color = if (line.speaker == Speaker.ME) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.tertiary,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.labelMedium,
                            )
                            Text(text = line.text, style = MaterialTheme.typography.bodyMedium)
                            line.translation?.let { translation ->
                                Text(
                                    text = translation,
                                    color = MaterialTheme.colorScheme.primary,
                                    fontStyle = FontStyle.Italic,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                    Text(
                        text = stringResource(R.string.notes_private_hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // End of the scrolled page = where the agent mic floats.
                    Spacer(Modifier.height(FloatingMicPageEnd))
                }
            }
        }
    }
    // Deletion always goes through this confirmation.
    if (confirmDelete) {
        // Dismissing or cancelling only clears the flag. Confirm clears it first, deletes on IO by
        // callId, and only then calls onClose, so the screen closes after the record is gone.
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    scope.launch {
                        withContext(Dispatchers.IO) { StoredCall.delete(context, callId) }
                        onClose()
                    }
                }) { Text(stringResource(R.string.notes_delete)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) { Text(stringResource(android.R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.notes_delete)) },
            text = { Text(stringResource(R.string.notes_delete_confirm)) },
        )
    }
}

/** Header: who, when, how long, the screening verdict and the consent proof. */
@Composable
private fun Header(call: StoredCall, other: String, country: String) {
    // The verdict and consent parts are each skipped when the call has no such value.
    val context = LocalContext.current
    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Title fallback: the other party's name, then the formatted number, then the
            // unknown-caller text, so a blank name with a blank number shows the unknown-caller
            // text.
            val title = other.ifBlank {
                Numbers.display(call.number, country).ifBlank { stringResource(R.string.phone_unknown_caller) }
            }
            Text(text = title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
            // The number gets its own line only when the title is a name; otherwise it would
            // repeat the title.
            if (other.isNotBlank() && call.number.isNotBlank()) {
                Text(text = Numbers.display(call.number, country), style = MaterialTheme.typography.bodyMedium)
            }
            // Direction, date with weekday and time, and a duration only when it is above zero,
            // joined with " · ".
            Text(
                text = listOfNotNull(
                    stringResource(if (call.incoming) R.string.notes_incoming else R.string.notes_outgoing),
                    DateUtils.formatDateTime(context, call.at, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_TIME),
                    call.durationMs.takeIf { it > 0L }?.let { PhoneFormat.duration(it) },
                ).joinToString(" · "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // A call record can hold any verdict name: unknown ones simply show no stamp.
            call.verdict?.let { stored -> runCatching { Verdict.valueOf(stored) }.getOrNull() }?.let { verdict ->
                val color = when (verdict) {
                    // This when lists every Verdict with no else branch, so a new enum constant
                    // will not compile until it gets a colour here.
                    Verdict.LEGIT -> CallGreen
                    Verdict.UNSURE -> WarningOrange
                    Verdict.SPAM -> HangupRed
                }
                // plain in the verdict colour
                Text(
                    text = stringResource(R.string.screening_assessment, stringResource(ScreeningFeature.verdictText(verdict))),
                    color = color,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            // Proof of consent: key and time, prompt version, language and how it was given.
            call.consent?.let { proof ->
                val date = remember(proof.at) { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(Date(proof.at)) }
                // The consent key is shown through toString next to a medium-length date and time
                // in the default locale, remembered per timestamp.
                Text(
                    text = stringResource(R.string.notes_consent, proof.key.toString(), date),
                    color = CallGreen,
                    style = MaterialTheme.typography.labelLarge,
                )
                // Only the exact source value "SIGNAL" gets the signal wording; any other value
                // shows the tone wording.
                Text(
                    text = stringResource(
                        R.string.notes_consent_detail,
                        proof.promptVersion,
                        languageName(proof.language),
                        stringResource(
                            if (proof.source == "SIGNAL") R.string.notes_consent_signal
                            else R.string.notes_consent_tone
                        ),
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * A titled block: the title in the primary colour at titleSmall, with the content below it at 4dp
 * spacing; used only for non-empty note sections.
 */
@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text = title, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleSmall)
        content()
    }
}

/** One action item: the owner badge in its colour, the text and due date, and a
 *  button that puts the item into the system calendar. */
@Composable
private fun ActionRow(item: ActionItem, other: String, call: StoredCall) {
    val context = LocalContext.current
    val res = LocalResources.current
    // Each row remembers its own labels once, apart from those held by NotesScreen.
    val labels = remember { CaptionsFeature.labels(context) }
    // Badge colour by owner: me primary, other tertiary, any other owner secondary; the badge
    // background uses the same tint at 15% alpha.
    val tint = when (item.owner) {
        Owner.ME -> MaterialTheme.colorScheme.primary
        Owner.OTHER -> MaterialTheme.colorScheme.tertiary
        else -> MaterialTheme.colorScheme.secondary
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Surface(shape = MaterialTheme.shapes.medium, color = tint.copy(alpha = 0.15f)) {
            Text(
                text = NotesFormatter.owner(item.owner, labels, other),
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                color = tint,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // Weight 1 gives the text column all the width left between the badge and the calendar
        // button.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.text, style = MaterialTheme.typography.bodyMedium)
            // A due line appears when either a date or a time is present; a vague due date adds
            // the approximate marker in brackets.
            if (item.dueDate != null || item.dueTime != null) {
                val due = labels.until + " " + NotesFormatter.date(item.dueDate, item.dueTime, labels.locale) +
                    if (item.dueVague) " (" + NotesFormatter.approx(labels.locale) + ")" else ""
                Text(text = due, color = WarningOrange, style = MaterialTheme.typography.labelMedium)
            }
        }
        // Builds the event begin time in the device zone, then opens the calendar's insert screen
        // with a title cut to 120 characters and the person or raw number as description.
        IconButton(onClick = {
            val zone = ZoneId.systemDefault()
            val dueDate = item.dueDate
            val millis = if (dueDate != null && item.dueTime != null) {
                // Date and time both set: that exact local moment.
                dueDate.atTime(item.dueTime).atZone(zone).toInstant().toEpochMilli()
            } else if (dueDate != null) {
                // Date only: the start of that day, later flagged as all-day.
                dueDate.atStartOfDay(zone).toInstant().toEpochMilli()
            } else if (item.dueTime != null) {
                // Time only: today at that time, so a 14:30 due time gives 14:30 today in the
                // device zone, still flagged as all-day because the all-day flag checks only
                // dueTime.
                LocalDate.now(zone).atTime(item.dueTime).atZone(zone).toInstant().toEpochMilli()
            } else {
                // Neither set: the event starts now and is all-day.
                System.currentTimeMillis()
            }
            val title = NotesFormatter.owner(item.owner, labels, other) + ": " + item.text
            val intent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title.take(120))
                .putExtra(CalendarContract.Events.DESCRIPTION, res.getString(R.string.notes_calendar_from, other.ifBlank { call.number }))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, millis)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, item.dueTime == null)
            // No calendar app present: silently ignored.
            runCatching { context.startActivity(intent) }
        }) {
            Icon(Icons.Default.DateRange, contentDescription = null)
        }
    }
}
