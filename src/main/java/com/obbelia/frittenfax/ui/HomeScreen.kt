/*
 * Builds the start screen of the fax area from three sources: the FaxListController for box
 * status, errors and the inbox, the Outbox for recent send jobs, and FaxSettings for the sender
 * data. The jobs list is reloaded on the IO dispatcher each time Outbox.changes emits. Settings
 * are loaded once per entry into composition, followed by a non-forced box check. All callbacks
 * are gathered into one HomeActions value that the cards below call, and a host-based SIP-only
 * flag hides the call list and CAPI help and swaps texts. Both short lists show at most RECENT
 * items.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.BoxStatus
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.InboxEntry
import com.obbelia.frittenfax.data.InboxLogic
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.ui.theme.FaxIcons
import com.obbelia.frittenfax.ui.theme.LocalFaxColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** How many faxes and jobs the home screen lists. */
private const val RECENT = 3

/**
 * Die Startseite des Fax-Bereichs: Erreichbarkeit der Box mit Prüfen, der laufende Versand, die
 * Karte "bereit" (mit Testfax), Senden (auch an einen Anrufer aus der Anrufliste), die neuesten
 * Faxe und Aufträge sowie der Weg zu den E-Mails.
 */
@Composable
fun HomeScreen(
    controller: FaxListController,
    onOpenFax: (FaxFile) -> Unit,
    onSend: (SendStart) -> Unit,
    onSettings: () -> Unit,
    onInbox: () -> Unit,
    onSent: () -> Unit,
    modifier: Modifier = Modifier,
    onMail: () -> Unit = {},
    onMailLog: () -> Unit = {},
    onCalls: () -> Unit = {},
) {
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    var settings by remember { mutableStateOf<FaxSettingsData?>(null) }
    // Rebuilt on every recomposition. The check button forces a box check, unlike the silent one
    // at start, and retry and refresh both map to controller.refresh. The test fax does nothing
    // until settings have loaded; after that it hands homeScreenTestFaxAction a new state holder
    // that wraps the current settings.
    val actions = HomeActions(
        onRefresh = controller::refresh,
        onCheckBox = { controller.checkBoxSilently(force = true) },
        onRetry = controller::refresh,
        onOpenFax = onOpenFax,
        onSend = onSend,
        onSettings = onSettings,
        onInbox = onInbox,
        onSent = onSent,
        onSendFirst = { onSend(SendStart.NONE) },
        onTestFax = {
            settings?.let { s -> scope.launch { homeScreenTestFaxAction(context, onSent, onSettings, mutableStateOf(s)) } }
        },
        onMail = onMail,
        onMailLog = onMailLog,
    )
    // Reading value during composition subscribes this screen to Outbox.changes, and each new
    // value restarts the jobs load below.
    val changes = Outbox.changes.collectAsState().value
    // Starts empty, so until the first load ends jobs.isEmpty() is true and ReadyCard treats the
    // user as having no jobs yet.
    var jobs by remember { mutableStateOf<List<FaxJob>>(emptyList()) }
    var capiHelp by remember { mutableStateOf(false) }
    // A new changes value cancels a load that is still running and starts another, so the last
    // emitted change wins.
    LaunchedEffect(changes) { jobs = withContext(Dispatchers.IO) { homeScreenOutboxLoader(context) } }
    // Keyed on Unit, so it runs once each time the screen enters composition. Settings are set
    // before the box check starts.
    LaunchedEffect(Unit) {
        settings = FaxSettings(context).load()
        controller.checkBoxSilently()
    }
    // Only the controller host is filled in; user and password are passed blank. The flag is
    // recomputed on each recomposition.
    val sipOnly = AccountMode.isSipOnly(FritzCredentials(controller.host, "", ""))

    // The sending strip sits outside the scrolling column, so it stays at the top while the cards
    // scroll.
    Column(modifier.fillMaxSize()) {
        FaxSendingStrip(onClick = onSent)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.home_brand_fritten), style = MaterialTheme.typography.headlineSmall)
                Text(
                    stringResource(R.string.home_brand_fax),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = actions.onSettings) {
                    FaxIcon(FaxIcons.settings, stringResource(R.string.fx_settings_title))
                }
            }
            // The help lambda only raises the flag that shows the CAPI help dialog further down.
            BoxCard(controller.boxStatus, sipOnly, actions) { capiHelp = true }
            // The error card exists only while controller.error is non-null. Its settings button
            // appears only when errorNeedsSettings is set.
            controller.error?.let { error ->
                GroupCard {
                    SubTitle(stringResource(R.string.error_card_title))
                    HintText(error, MaterialTheme.colorScheme.error)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = actions.onRetry) { Text(stringResource(R.string.error_retry)) }
                        if (controller.errorNeedsSettings) {
                            OutlinedButton(onClick = actions.onSettings) { Text(stringResource(R.string.error_to_settings)) }
                        }
                    }
                }
            }
            // Not composed until settings are loaded, and even then ReadyCard may draw nothing.
            settings?.let { ReadyCard(it, sipOnly, jobs.isEmpty(), actions) }
            GroupCard {
                SubTitle(stringResource(R.string.home_send_title))
                HintText(stringResource(if (sipOnly) R.string.home_send_text_sip else R.string.home_send_text))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { actions.onSend(SendStart.NONE) }) { Text(stringResource(R.string.nav_send)) }
                    OutlinedButton(onClick = { actions.onSend(SendStart.SCAN) }) { Text(stringResource(R.string.scan_more)) }
                    // The call list is offered only outside SIP-only mode.
                    if (!sipOnly) OutlinedButton(onClick = onCalls) { Text(stringResource(R.string.calls_open)) }
                }
            }
            Section(stringResource(R.string.home_inbox), actions.onInbox) {
                val faxes = controller.faxes
                // The spinner shows only while nothing has loaded yet and a refresh is running. A
                // null list while idle and an empty list both give the empty text. Otherwise the
                // first RECENT faxes, in the controller's order, become entries with their seen
                // state, names, texts and idents.
                when {
                    faxes == null && controller.refreshing -> CircularProgressIndicator()
                    faxes.isNullOrEmpty() -> HintText(stringResource(InboxLogic.emptyTextRes(sipOnly)))
                    else -> InboxLogic.entries(
                        faxes.take(RECENT), controller.seen, controller.senderNames,
                        controller.faxTexts, controller.senderIdents,
                    ).forEach { entry -> InboxCompactCard(entry, HomeContentInboxAction(actions, entry)) }
                }
            }
            // Unlike the inbox, the sent section is left out entirely when there are no jobs.
            // Every job card opens the whole sent list rather than that one job.
            if (jobs.isNotEmpty()) {
                Section(stringResource(R.string.home_recent_sent), actions.onSent) {
                    jobs.take(RECENT).forEach { job -> JobCompactCard(job) { actions.onSent() } }
                }
            }
            GroupCard {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = actions.onMail) { Text(stringResource(R.string.mail_home_new)) }
                    OutlinedButton(onClick = actions.onMailLog) { Text(stringResource(R.string.mail_home_log)) }
                }
            }
        }
    }
    // Composed outside the column so it overlays the screen. Both dismiss and OK just clear the
    // flag.
    if (capiHelp) {
        AlertDialog(
            onDismissRequest = { capiHelp = false },
            title = { Text(stringResource(R.string.capi_help_title)) },
            text = { Text(stringResource(R.string.capi_help_text)) },
            confirmButton = { TextButton(onClick = { capiHelp = false }) { Text(stringResource(R.string.fx_ok)) } },
        )
    }
    CapiStatusDialog(controller)
}

/**
 * Maps the box status to a line of text and a color; an unreachable box appends its reason after a
 * middle dot. The check button is disabled while a check runs. The CAPI help button appears only
 * for an unreachable box outside SIP-only mode.
 */
@Composable
private fun BoxCard(status: BoxStatus, sipOnly: Boolean, actions: HomeActions, onHelp: () -> Unit) {
    val colors = LocalFaxColors.current
    val (text, color) = when (status) {
        BoxStatus.Unchecked -> stringResource(R.string.box_unchecked) to MaterialTheme.colorScheme.onSurfaceVariant
        BoxStatus.Checking -> stringResource(R.string.box_checking) to MaterialTheme.colorScheme.onSurfaceVariant
        is BoxStatus.Connected -> stringResource(R.string.box_connected) to colors.success
        is BoxStatus.Unreachable -> stringResource(R.string.box_unreachable) + " · " + status.reason to colors.warning
    }
    GroupCard {
        SubTitle(stringResource(if (sipOnly) R.string.sipfax_title else R.string.box_detail_fax))
        Text(text, color = color, style = MaterialTheme.typography.bodyMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = actions.onCheckBox, enabled = status != BoxStatus.Checking) {
                Text(stringResource(R.string.box_check))
            }
            if (status is BoxStatus.Unreachable && !sipOnly) {
                TextButton(onClick = onHelp) { Text(stringResource(R.string.capi_help_title)) }
            }
        }
    }
}

/** "Bereit": was zum ersten Fax noch fehlt, sonst das Testfax. */
@Composable
private fun ReadyCard(settings: FaxSettingsData, sipOnly: Boolean, noJobs: Boolean, actions: HomeActions) {
    // isBlank counts whitespace-only values as missing, and either field alone being blank is
    // enough.
    val missingSender = settings.callingNumber.isBlank() || settings.ident.isBlank()
    // The card shows when the sender is incomplete or no job exists yet. With a full sender and
    // one job, it draws nothing.
    if (!missingSender && !noJobs) return
    GroupCard {
        SubTitle(stringResource(R.string.ready_title))
        HintText(stringResource(if (sipOnly) R.string.ready_text_sip else R.string.ready_text))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A missing sender offers only the settings, even when jobs exist. A complete sender
            // offers the first send and a test fax.
            if (missingSender) {
                Button(onClick = actions.onSettings) { Text(stringResource(R.string.ready_enter_sender)) }
            } else {
                Button(onClick = actions.onSendFirst) { Text(stringResource(R.string.ready_send_first)) }
                OutlinedButton(onClick = actions.onTestFax) { Text(stringResource(R.string.ready_test_fax)) }
            }
        }
    }
}

/**
 * A header row with the title and a button to the full list, followed by the given content.
 */
@Composable
private fun Section(title: String, onAll: () -> Unit, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            TextButton(onClick = onAll) { Text(stringResource(R.string.home_all)) }
        }
        content()
    }
}

/** Ein Fax in der Startseite: Absender, Zeit und ob es neu ist. */
@Composable
internal fun InboxCompactCard(entry: InboxEntry, onClick: () -> Unit) {
    val context = LocalContext.current
    // Falls back from the stored name to the formatted number, and from there to a name derived
    // from the file name.
    val who = entry.name.ifBlank { entry.number?.let { FaxNumbers.display(it) } ?: faxDisplayName(context, entry.fax.name) }
    CompactCard(
        title = who,
        meta = formatDayTime(context, entry.fax.modified),
        chip = if (entry.isNew) stringResource(R.string.fax_new) else null,
        chipColor = MaterialTheme.colorScheme.primary,
        onClick = onClick,
    )
}

/** Ein Sendeauftrag in der Startseite: Empfänger, Status und Zeit. */
@Composable
internal fun JobCompactCard(job: FaxJob, onClick: () -> Unit) {
    val context = LocalContext.current
    val look = jobLook(context, job)
    val colors = LocalFaxColors.current
    CompactCard(
        title = recipientLabel(job),
        meta = look.meta,
        chip = look.label,
        chipColor = when (look.kind) {
            // Success and warning colors come from the fax palette; info and neutral come from the
            // theme.
            ChipKind.SUCCESS -> colors.success
            ChipKind.WARNING -> colors.warning
            ChipKind.INFO -> MaterialTheme.colorScheme.primary
            ChipKind.NEUTRAL -> MaterialTheme.colorScheme.onSurfaceVariant
        },
        onClick = onClick,
    )
}

@Composable
private fun CompactCard(title: String, meta: String, chip: String?, chipColor: Color, onClick: () -> Unit) {
    // The whole card is the click target.
    FaxCard(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // The title is cut to one line with an ellipsis so long names keep the chip in
                // view.
                Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Medium)
                HintText(meta)
            }
            if (chip != null) {
                // The chip background is its own color at 15% alpha behind text in the full color.
                Surface(color = chipColor.copy(alpha = 0.15f), shape = MaterialTheme.shapes.small) {
                    Text(chip, color = chipColor, style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
                }
            }
        }
    }
}
