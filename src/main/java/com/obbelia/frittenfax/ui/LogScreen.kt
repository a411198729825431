/*
 * Shows the send log. Entries from SentEntriesLoader are loaded on the IO dispatcher and narrowed
 * by SentLogic.apply with the chosen filter, the search text and the current time. They are then
 * interleaved with day headers into one row list for a LazyColumn. Outbox jobs get a JobCard whose
 * actions either run OutboxControl or Outbox work on IO or hand the stored PDF to a callback. The
 * box's own copies can be forwarded or mailed after a cached download, or hidden. Moving a job
 * back to the draft goes through a confirm dialog when hasDraft reports content.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxCache
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.InboxLogic
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.data.SentEntry
import com.obbelia.frittenfax.data.SentFilter
import com.obbelia.frittenfax.data.SentLogic
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.send.JobTexts
import com.obbelia.frittenfax.send.OutboxControl
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Das Sendeprotokoll: die Aufträge des Ausgangs mit ihrem Stand und die Sendekopien der Box, nach
 * Tagen gruppiert, mit Filter (alle, diese Woche, fehlgeschlagen, Box) und Suche. Ein Auftrag
 * lässt sich abbrechen, erneut senden, nur die fehlenden Seiten nachsenden, zurück in den Entwurf
 * holen, bearbeiten oder löschen.
 */
@Composable
fun LogScreen(
    modifier: Modifier,
    credentials: FritzCredentials?,
    onRefresh: () -> Unit,
    refreshing: Boolean,
    onForward: (File) -> Unit,
    onEdit: (File, String?, String) -> Unit,
    onMail: (docs: List<MailDocument>, who: String, sentAt: Long) -> Unit,
    onMailLog: () -> Unit,
    onResend: (File, String?, String) -> Unit,
    hasDraft: () -> Boolean,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val changes by Outbox.changes.collectAsState()
    // Filter and query survive configuration changes via rememberSaveable. Entries do not, and are
    // reloaded instead.
    var filter by rememberSaveable { mutableStateOf(SentFilter.ALL) }
    var query by rememberSaveable { mutableStateOf("") }
    var entries by remember { mutableStateOf(emptyList<SentEntry>()) }
    // Holds the pending move to the draft. While it is non-null, the confirm dialog at the end is
    // shown.
    var replace by remember { mutableStateOf<(() -> Unit)?>(null) }
    // Keyed on both changes and refreshing, so a refresh triggers one reload when refreshing turns
    // on and another when it turns off.
    LaunchedEffect(changes, refreshing) {
        entries = withContext(Dispatchers.IO) { SentEntriesLoader(context)(this) }
    }
    // Read on each composition. The filter and the day groups are measured against it, and nothing
    // here recomposes just because time passes.
    val now = System.currentTimeMillis()
    val shown = SentLogic.apply(entries, filter, query, now)
    // A header is added whenever the day group differs from the previous entry's, so only
    // neighbouring entries share one. Groups A, A, B give A, e1, e2, B, e3, while an order A, B, A
    // would show header A twice.
    val rows = buildList {
        var last: Any? = null
        for (e in shown) {
            val group = InboxLogic.dayGroup(e.time, now)
            if (group != last) add(group)
            last = group
            add(e)
        }
    }
    // Back to the draft replaces it, so a draft with content asks first.
    fun toDraft(job: FaxJob, action: (File, String?, String) -> Unit) {
        // The file is looked up in the outbox PDF directory under the job's pdfName, and the job's
        // display number and recipient name are passed with it.
        val go = { action(File(Outbox.pdfDir(context), job.pdfName), job.displayNumber, job.recipientName) }
        // With a draft present, the action waits in replace for confirmation; otherwise it runs at
        // once.
        if (hasDraft()) replace = go else go()
    }

    Column(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(16.dp, 12.dp), verticalAlignment = Alignment.CenterVertically) {
            HeaderTitle(stringResource(R.string.log_title), Modifier.weight(1f))
            TextButton(onClick = onMailLog) { Text(stringResource(R.string.mail_home_log)) }
            // Reloading is offered only with credentials and is disabled while a refresh runs.
            if (credentials != null) TextButton(onClick = onRefresh, enabled = !refreshing) { Text(stringResource(R.string.calls_reload)) }
        }
        if (refreshing) LinearProgressIndicator(Modifier.fillMaxWidth())
        FlowRow(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(
                SentFilter.ALL to R.string.filter_all, SentFilter.WEEK to R.string.filter_week,
                SentFilter.FAILED to R.string.sent_filter_failed, SentFilter.BOX to R.string.sent_filter_box,
            ).forEach { (f, label) -> FaxFilterChip(filter == f, { filter = f }, { Text(stringResource(label)) }) }
        }
        VoiceOutlinedTextField(query, { query = it }, Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            label = { Text(stringResource(R.string.sent_search)) }, singleLine = true)
        // log_empty means nothing was loaded at all; sent_none_filter means the filter or search
        // hid every entry.
        if (rows.isEmpty()) {
            HintText(stringResource(if (entries.isEmpty()) R.string.log_empty else R.string.sent_none_filter))
        }
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows are app jobs, box copies or day headers; anything else is cast to DayGroup.
            // Cancel, missing-page retry and remove run on IO in the screen's scope, so they are
            // cancelled if the screen leaves composition.
            items(rows) { item ->
                when (item) {
                    is SentEntry.App -> JobCard(item.job,
                        onCancel = { scope.launch(Dispatchers.IO) { OutboxControl.cancel(context, item.job.id) } },
                        onRetry = { scope.launch(Dispatchers.IO) { OutboxControl.requeueMissing(context, item.job) } },
                        onDraft = { toDraft(item.job, onResend) },
                        onEdit = { toDraft(item.job, onEdit) },
                        onMail = {
                            val pdf = File(Outbox.pdfDir(context), item.job.pdfName)
                            onMail(listOf(MailDocument(pdf, item.job.pdfName)), recipientLabel(item.job), item.job.finishedAt)
                        },
                        onRemove = { scope.launch(Dispatchers.IO) { Outbox(context).remove(item.job.id) } },
                    )
                    is SentEntry.Box -> GroupCard {
                        // Uses the name, then the formatted number, then a fixed unknown label.
                        Text(item.name.ifBlank { item.number?.let { FaxNumbers.display(it) } ?: stringResource(R.string.sent_box_unknown) },
                            style = MaterialTheme.typography.titleMedium)
                        HintText(stringResource(R.string.sent_box_chip) + " · " + formatDayTime(context, item.time, now))
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Forward and mail need credentials, because the copy may first have
                            // to be downloaded with them; hiding does not.
                            if (credentials != null) {
                                // The box's copy is fetched over SMB once and then forwarded or mailed from the cache.
                                fun withCopy(use: (File) -> Unit) = scope.launch {
                                    // A cached file skips the download. Otherwise the result of
                                    // PdfDownloadTask decides, and use runs back on the caller's
                                    // context only when it reports success.
                                    val target = FaxCache.fileFor(context, item.fax.name)
                                    if (withContext(Dispatchers.IO) { target.isFile || PdfDownloadTask(target, credentials, context, item)(this) }) use(target)
                                }
                                TextButton(onClick = { withCopy(onForward) }) { Text(stringResource(R.string.sent_box_forward)) }
                                TextButton(onClick = {
                                    withCopy { target ->
                                        val who = item.name.ifBlank { item.number?.let { FaxNumbers.display(it) } ?: "" }
                                        // Here the recipient falls back to an empty string rather
                                        // than the unknown label. The attachment is named from the
                                        // fax file plus .pdf.
                                        onMail(listOf(MailDocument(target, faxDisplayName(context, item.fax.name) + ".pdf")), who, item.time)
                                    }
                                }) { Text(stringResource(R.string.mail_action)) }
                            }
                            // After hiding on IO, the entry is dropped from the local list at
                            // once, without waiting for a reload.
                            TextButton(onClick = {
                                scope.launch { withContext(Dispatchers.IO) { HideBoxCopyTask(context, item)(this) }; entries = entries - item }
                            }) { Text(stringResource(R.string.job_remove)) }
                        }
                    }
                    else -> GroupHeader(item as com.obbelia.frittenfax.data.DayGroup)
                }
            }
        }
    }
    // Confirm clears replace before running the stored action, so the dialog closes in either
    // case.
    replace?.let { go ->
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { replace = null },
            title = { Text(stringResource(R.string.reply_replace_title)) },
            text = { Text(stringResource(R.string.resend_replace_text)) },
            confirmButton = { TextButton(onClick = { replace = null; go() }) { Text(stringResource(R.string.reply_replace_ok)) } },
            dismissButton = { TextButton(onClick = { replace = null }) { Text(stringResource(R.string.fx_cancel)) } },
        )
    }
}

/** Ein Auftrag im Protokoll: Empfänger, Stand, Meldung und die Aktionen, die sein Stand erlaubt. */
@Composable
private fun JobCard(
    job: FaxJob,
    onCancel: () -> Unit,
    onRetry: () -> Unit,
    onDraft: () -> Unit,
    onEdit: () -> Unit,
    onMail: () -> Unit,
    onRemove: () -> Unit,
) {
    val context = LocalContext.current
    val look = jobLook(context, job)
    GroupCard {
        Text(recipientLabel(job), style = MaterialTheme.typography.titleMedium)
        HintText(look.label + " · " + look.meta)
        if (job.subject.isNotBlank()) Text(job.subject)
        // The rendered message is shown only when it is not blank.
        JobTexts.render(context, job.message).takeIf { it.isNotBlank() }?.let { HintText(it) }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Unfinished jobs offer only cancel. Finished jobs offer retry unless fully sent, and
            // the draft, edit and mail actions only when a PDF name is stored; remove is always
            // offered.
            if (!job.state.isFinished) TextButton(onClick = onCancel) { Text(stringResource(R.string.send_cancel)) }
            else {
                // A retry sends only the pages still missing when part of the fax went through.
                if (job.state != JobState.SENT) TextButton(onClick = onRetry) { Text(stringResource(R.string.notif_action_retry_now)) }
                if (job.pdfName.isNotEmpty()) {
                    TextButton(onClick = onDraft) { Text(stringResource(R.string.job_resend)) }
                    TextButton(onClick = onEdit) { Text(stringResource(R.string.pe_edit)) }
                    TextButton(onClick = onMail) { Text(stringResource(R.string.mail_action)) }
                }
                TextButton(onClick = onRemove) { Text(stringResource(R.string.job_remove)) }
            }
        }
    }
}
