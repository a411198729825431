// The Compose compiler names this file's label singletons after it; ComposableSingletonsMailOutboxScreenKt.kt holds
// those of MailOutboxScreen (the buttons below use them).
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailLive
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailSender
import com.obbelia.frittenfax.mail.MailState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Führt eine Änderung am Postausgang im Hintergrund aus; die Listen laden danach neu. */
internal fun change(scope: CoroutineScope, block: suspend () -> Unit) {
    // Runs on the IO dispatcher in the caller's scope, so the outbox work stays off the main
    // thread and is cancelled together with that scope.
    scope.launch(Dispatchers.IO) {
        block()
        // Comes only after the block has returned, so anything that reloads on this signal sees
        // the finished change rather than a half-done one.
        MailLive.changed()
    }
}

/**
 * Die verschickten und wartenden Mails, neueste zuerst: Stand, Fortschritt beim Senden, Fehler; ein
 * Entwurf oder eine gescheiterte Mail öffnet sich zum Bearbeiten, eine gescheiterte lässt sich erneut
 * senden, jede löschen.
 */
@Composable
fun MailOutboxScreen(onClose: () -> Unit, onOpen: (String) -> Unit, onNew: () -> Unit, modifier: Modifier = Modifier) {
    // The application context is kept so the remembered MailOutbox and the background jobs started
    // from the cards hold no reference to the Activity.
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    val outbox = remember { MailOutbox(context) }
    // Each new version value restarts the loading effect below, so every change signalled through
    // MailLive reloads the list.
    val version by MailLive.version.collectAsState()
    // The whole map is replaced with every emission of MailLive.progress; it is passed down as a
    // State so the rows read the latest map.
    val running = remember { mutableStateOf(emptyMap<String, Float>()) }
    LaunchedEffect(Unit) { MailLive.progress.collect { running.value = it } }
    // Null means the first load has not finished yet, which is different from an empty outbox.
    var jobs by remember { mutableStateOf<List<MailJob>?>(null) }
    // Because the effect is keyed on version, a load still running when the version changes is
    // cancelled and started again.
    LaunchedEffect(version) {
        jobs = withContext(Dispatchers.IO) { OutboxCleanupAndLoad(outbox)() }
    }
    Column(modifier.fillMaxSize()) {
        ScreenTopBar(
            title = stringResource(R.string.mail_log_title),
            onClose = onClose,
            actions = { HeaderButton(stringResource(R.string.mail_home_new), onNew, Modifier.padding(end = 4.dp), true) },
        )
        // Before the first load only the top bar is drawn, so the empty-outbox text never flashes
        // up while loading.
        val list = jobs ?: return@Column
        if (list.isEmpty()) {
            Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.mail_log_empty_title), style = MaterialTheme.typography.titleMedium)
                HintText(stringResource(R.string.mail_log_empty_text))
            }
            return@Column
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // MailJobItemContent builds the row renderer once for the current list; each item then
            // calls it with its LazyItemScope and its index.
            val rows = MailJobItemContent(list, { onOpen(it.id) }, scope, context, outbox, running)
            // Rows are keyed by job id, so a row keeps its place and state when newer mails push
            // the list down.
            items(list.size, key = { list[it].id }) { rows(this, it) }
        }
    }
}

/** Einen Entwurf aus dem Postausgang senden. */
internal fun sendJobAction(context: Context, outbox: MailOutbox, job: MailJob, scope: CoroutineScope): () -> Unit =
    { change(scope) { MailSender.send(context, outbox, job) } }

internal fun retryJobAction(context: Context, outbox: MailOutbox, job: MailJob, scope: CoroutineScope): () -> Unit =
    RequeueClickAction(context, outbox, job, scope)

/**
 * The job comes before the outbox here, unlike in the other two action builders.
 */
internal fun cancelJobAction(context: Context, job: MailJob, outbox: MailOutbox, scope: CoroutineScope): () -> Unit =
    CancelClickAction(context, job, outbox, scope)

/** Eine Mail im Postausgang; ein Entwurf lässt sich von hier senden ([onPrimaryAction]). */
@Composable
internal fun MailJobCard(
    job: MailJob,
    progress: Float?,
    onOpen: () -> Unit,
    onPrimaryAction: () -> Unit,
    onRetry: () -> Unit,
    onCancel: () -> Unit,
) {
    // HANDED_OFF counts as editable too; the same flag enables the card click and shows the open
    // button.
    val editable = job.state == MailState.DRAFT || job.state == MailState.FAILED || job.state == MailState.HANDED_OFF
    GroupCard(Modifier.clickable(enabled = editable, onClick = onOpen)) {
        val to = job.to.joinToString(", ") { it.name.ifBlank { it.address } }
        Text(to.ifBlank { stringResource(R.string.mail_log_no_recipient) }, style = MaterialTheme.typography.titleSmall)
        if (job.subject.isNotBlank()) Text(job.subject)
        // Checked only during composition: a job with sendAt one minute ahead shows the planned
        // label and sendAt, and switches to the queued label only on a later recomposition after
        // that minute.
        val planned = job.state == MailState.QUEUED && job.sendAt > System.currentTimeMillis()
        val state = when (job.state) {
            MailState.DRAFT -> R.string.mail_state_draft
            MailState.QUEUED -> if (planned) R.string.mail_state_planned else R.string.mail_state_queued
            MailState.SENDING -> R.string.mail_state_sending
            MailState.SENT -> R.string.mail_state_sent
            MailState.FAILED -> R.string.mail_state_failed
            MailState.HANDED_OFF -> R.string.mail_state_handed
        }
        // A SENT job with sentAt 0 falls back to updated, and so does a queued job whose sendAt
        // has passed.
        val time = if (job.state == MailState.SENT && job.sentAt > 0) job.sentAt else if (planned) job.sendAt else job.updated
        HintText(stringResource(state) + " · " + formatDayTime(LocalContext.current, time))
        if (job.state == MailState.SENDING) {
            // A known fraction gives a determinate bar; without one the bar runs indeterminate.
            if (progress != null) LinearProgressIndicator({ progress }, Modifier.fillMaxWidth())
            else LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        if (job.state == MailState.FAILED && job.error.isNotBlank()) HintText(job.error, MaterialTheme.colorScheme.error)
        // The open button shows only for editable jobs, send only for drafts and retry only for
        // failed ones, while the button bound to onCancel shows in every state.
        Row {
            val labels = `ComposableSingletons$MailOutboxScreenKt`
            if (editable) TextButton(onClick = onOpen, content = labels.`lambda$389149451`)
            if (job.state == MailState.DRAFT) TextButton(onClick = onPrimaryAction) { Text(stringResource(R.string.mail_send)) }
            if (job.state == MailState.FAILED) TextButton(onClick = onRetry, content = labels.`lambda$203718068`)
            TextButton(onClick = onCancel, content = labels.`lambda$_1626986638`)
        }
    }
}
