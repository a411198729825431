/*
 * Renders the PC companion page, where the phone pairs with a PC and then uses what that PC
 * offers: its setup data, contact sync, scan jobs and draft photos. PcLink's pairing, removal
 * notice and reach flows, plus the RouterVpn status, drive what is shown. Local state variables
 * each stand for one dialog. Every button starts a coroutine, and its outcome is written into one
 * of these variables, which makes the matching dialog appear. All failures end up in `error` and
 * are turned into text by pcErrorText. A QR photo goes through takeQr, then startPair, then an
 * optional replace confirmation, then doPair; a scan job goes from takeQr to the scan helper.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.ActivityNotFoundException
import android.text.format.DateFormat
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.obbelia.begleiter.CompanionException
import com.obbelia.begleiter.PairOffer
import com.obbelia.begleiter.PcPairing
import com.obbelia.begleiter.PcReach
import com.obbelia.begleiter.PcSetup
import com.obbelia.begleiter.ScanJob
import com.obbelia.frittenfax.data.FaxCache
import com.obbelia.frittenfax.pc.ContactSync
import com.obbelia.frittenfax.pc.PcSync
import com.obbelia.frittenfax.ui.rememberPcScan
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.pc.PcLink
import com.obbelia.softstringsphone_pro.phone.LocalNetworkAccess
import com.obbelia.softstringsphone_pro.phone.RouterVpn
import java.io.File
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Maps a failure to a localized message. It must be composable because stringResource and
 * LocalContext are only available during composition. The first matching branch wins, and any
 * throwable not listed falls back to the generic unreachable text.
 */
@Composable
fun pcErrorText(e: Throwable): String = when (e) {
    is NoQrInPhoto -> stringResource(R.string.pc_err_no_qr)
    is NoCameraApp -> stringResource(R.string.pc_err_no_camera)
    is OtherPc -> stringResource(R.string.pc_scan_other_pc)
    is NotACode -> stringResource(R.string.pc_err_not_a_code)
    is ScanJobExpired -> stringResource(R.string.pc_err_job)
    is PairOffer.Invalid -> stringResource(
        when (e.problem) {
            PairOffer.Problem.NOT_PAIRING -> R.string.pc_err_not_pairing
            PairOffer.Problem.FORMAT -> R.string.pc_err_format
            PairOffer.Problem.EXPIRED -> R.string.pc_err_expired
            PairOffer.Problem.ADDRESS -> R.string.pc_err_address
            PairOffer.Problem.CODE -> R.string.pc_err_code_format
        }
    )
    is CompanionException -> when (e.kind) {
        // The local-network permission is checked while composing. So the same UNREACHABLE failure
        // reads as a missing-permission hint while access is lacking, and as a plain unreachable
        // message once it is granted and the dialog recomposes.
        CompanionException.Kind.UNREACHABLE -> stringResource(
            if (LocalNetworkAccess.missing(LocalContext.current)) R.string.pc_err_no_local_network
            else R.string.pc_err_unreachable
        )
        CompanionException.Kind.OFFER -> stringResource(R.string.pc_err_offer)
        CompanionException.Kind.CODE -> stringResource(R.string.pc_err_code)
        CompanionException.Kind.TRIES -> stringResource(R.string.pc_err_tries)
        CompanionException.Kind.UNPAIRED -> stringResource(R.string.pc_err_unpaired)
        CompanionException.Kind.NEEDS_PRO -> stringResource(R.string.pc_err_needs_pro)
        CompanionException.Kind.NO_ACCESS -> stringResource(R.string.pc_err_no_access)
        CompanionException.Kind.JOB -> stringResource(R.string.pc_err_job)
        CompanionException.Kind.BAD_RESPONSE -> stringResource(R.string.pc_err_bad_response)
        // Only the SERVER kind passes a format argument: the status carried by the exception.
        CompanionException.Kind.SERVER -> stringResource(R.string.pc_err_server, e.status)
    }
    else -> stringResource(R.string.pc_err_unreachable)
}

/**
 * Builds the one-line state shown under the paired PC's name, checking conditions in this order:
 * checking, unreachable, protocol above 1, fax running, ready, otherwise last seen. For example, a
 * READY PC whose status reports faxRunning shows the sending text, not the ready text.
 */
@Composable
private fun pcStateText(pairing: PcPairing, reach: PcReach, viaVpn: Boolean): String {
    val context = LocalContext.current
    // A lastSeen of zero or below shows a dash. Otherwise only the time of day is shown, in the
    // device's 12- or 24-hour format, with no date.
    val lastSeen = if (pairing.lastSeen > 0) {
        DateFormat.getTimeFormat(context).format(Date(pairing.lastSeen))
    } else {
        "–"
    }
    val status = pairing.status
    var text = when {
        reach == PcReach.CHECKING -> stringResource(R.string.pc_state_checking)
        reach == PcReach.UNREACHABLE ->
            stringResource(R.string.pc_state_unreachable, lastSeen)
        // A protocol above 1 asks the user to update the app. It outranks both the sending and the
        // ready states, but a PC that is still being checked or is unreachable never reaches this
        // branch.
        status != null && status.protocol > 1 ->
            stringResource(R.string.pc_state_update_app)
        status != null && status.faxRunning ->
            stringResource(R.string.pc_state_sending)
        reach == PcReach.READY ->
            stringResource(R.string.pc_state_ready)
        else ->
            stringResource(R.string.pc_state_last, lastSeen)
    }
    // The VPN wrapper is applied only to the reachable or last-seen texts. Checking and
    // unreachable texts stay plain even when the VPN runs; with viaVpn true and READY, the ready
    // text is embedded in pc_state_vpn.
    if (viaVpn && reach != PcReach.UNREACHABLE && reach != PcReach.CHECKING) {
        text = stringResource(R.string.pc_state_vpn, text)
    }
    return text
}

/**
 * Capitalizes only the first character, using Locale.ROOT so the result does not depend on the
 * device language. For example, "pro" becomes "Pro", and an empty edition stays empty.
 */
private fun editionName(edition: String): String =
    edition.replaceFirstChar { it.titlecase(Locale.ROOT) }

/**
 * Emits its texts, rows and dialogs directly, without a container of its own, so the caller
 * supplies the layout. settings is the current configuration; onApply receives a copy carrying the
 * box data from PC setup; onOpenBox is called from the setup-done dialog.
 */
@Composable
fun PcPage(
    settings: Settings,
    onApply: (Settings) -> Unit,
    onOpenBox: () -> Unit,
) {
    val context = LocalContext.current
    // The suspend calls below receive the application context rather than the activity context.
    val app = context.applicationContext
    val scope = rememberCoroutineScope()
    // These flows are owned by PcLink and RouterVpn; collecting them here recomposes the page
    // whenever pairing, removal notice, reach or VPN state change.
    val pairing by PcLink.pairing.collectAsState()
    val removedBy by PcLink.removedBy.collectAsState()
    val reach by PcLink.reach.collectAsState()
    val vpn by RouterVpn.status.collectAsState()

    // Saved across configuration changes. After a rename it is read back from PcLink rather than
    // copied from the text field, so it always shows what PcLink stored.
    var deviceName by rememberSaveable { mutableStateOf(PcLink.deviceName(app)) }
    // A non-null value is the PC name shown in the blocking progress dialog while doPair runs.
    var busy by remember { mutableStateOf<String?>(null) }
    var error by remember { mutableStateOf<Throwable?>(null) }
    // Holds the PC name and this phone's device name for the paired dialog.
    var success by remember { mutableStateOf<Pair<String, String>?>(null) }
    // Holds an offer for a different PC until the user confirms replacing the current pairing.
    // These plain remember values are lost when the activity is recreated, unlike the
    // rememberSaveable flags below.
    var confirmReplace by remember { mutableStateOf<PairOffer?>(null) }
    var confirmForget by rememberSaveable { mutableStateOf(false) }
    var codeDialog by rememberSaveable { mutableStateOf(false) }
    var renameDialog by rememberSaveable { mutableStateOf(false) }
    var setupBusy by remember { mutableStateOf(false) }
    var setup by remember { mutableStateOf<PcSetup?>(null) }
    var setupDone by remember { mutableStateOf(false) }
    var scanDone by remember { mutableStateOf(false) }
    var notice by remember { mutableStateOf<String?>(null) }
    var syncBusy by remember { mutableStateOf(false) }
    var preview by remember { mutableStateOf<ContactSync.Preview?>(null) }
    var syncDone by remember { mutableStateOf<Pair<Int, Int>?>(null) }
    // A millisecond timestamp; only values above zero are shown as a date and time.
    var lastSync by remember { mutableStateOf(PcSync.lastSync(app)) }

    val askLocalNetwork = rememberLocalNetworkRequest()
    // Runs once when the page first appears and asks for local-network access only if it is
    // missing.
    LaunchedEffect(Unit) {
        if (LocalNetworkAccess.missing(context)) askLocalNetwork()
    }
    // Keyed on pcId, so a refresh runs when the page opens with a pairing and again whenever the
    // paired PC changes. Nothing runs while the phone is unpaired.
    LaunchedEffect(pairing?.pcId) { if (pairing != null) PcLink.refresh(app) }

    // Shows the offer's name in the progress dialog, or its host if the name is blank. It then
    // pairs and stores the PC name with the current device name for the success dialog. An
    // exception from the pairing or from the refresh that follows lands in error. busy is cleared
    // in finally, so the progress dialog closes on both paths.
    fun doPair(offer: PairOffer) {
        busy = offer.name.ifBlank { offer.host }
        scope.launch {
            try {
                val r = PcLink.pair(app, offer)
                success = r.name to PcLink.deviceName(app)
                PcLink.refresh(app)
            } catch (e: Exception) {
                error = e
            } finally {
                busy = null
            }
        }
    }

    // Pairing with a different PC than the current one asks first.
    fun startPair(offer: PairOffer) {
        val current = pairing
        // An offer with an empty pcId, or one that differs from the current pcId, needs
        // confirmation. An offer for the same PC re-pairs at once; with no pairing, any offer
        // pairs directly.
        if (current != null && (offer.pcId.isEmpty() || offer.pcId != current.pcId)) {
            confirmReplace = offer
            return
        }
        doPair(offer)
    }

    // Called with false from the button, so a NeedsConfirm result stores a preview whose dialog
    // calls this again with true. Done schedules the daily sync, re-reads the last-sync time and
    // keeps the counts from the PC and to the PC. Failed routes its error into the shared error
    // dialog.
    fun runSync(confirmed: Boolean) {
        syncBusy = true
        scope.launch {
            when (val result = PcSync.syncContacts(app, confirmed)) {
                is PcSync.SyncResult.NeedsConfirm -> preview = result.preview
                is PcSync.SyncResult.Done -> {
                    PcSync.scheduleDaily(app)
                    lastSync = PcSync.lastSync(app)
                    syncDone = result.fromPc to result.toPc
                }
                is PcSync.SyncResult.Failed -> error = result.error
            }
            // Reset only after the result is handled, so the contacts button stays disabled for
            // the whole run.
            syncBusy = false
        }
    }

    // The first callback receives null when a scan job finishes, which opens the done dialog, or a
    // throwable, which opens the error dialog. The second callback shows its text in the notice
    // dialog.
    val scan = rememberPcScan(
        { e -> if (e == null) scanDone = true else error = e },
        { notice = it },
    )

    // A photographed code is either a pairing offer or a scan job of the paired PC.
    fun takeQr(text: String?) {
        if (text == null) throw NoQrInPhoto()
        if (PairOffer.isPairing(text)) {
            startPair(PairOffer.parseQr(text))
            return
        }
        // A code that is neither a pairing offer nor a scan job throws NotACode. A job is then
        // rejected if it belongs to another PC or if it has expired. For example, a job for PC B
        // while paired with PC A throws OtherPc.
        val job = if (ScanJob.isScanJob(text)) ScanJob.parse(text) else null
        val current = pairing
        if (job == null) throw NotACode()
        if (current == null || job.pcId != current.pcId) throw OtherPc()
        if (job.expired) throw ScanJobExpired()
        scan.start(job.job)
    }

    // One fixed cache path is reused for every photo. It is deleted after each attempt, whether
    // the camera was cancelled, the code was read, or reading failed.
    val photo = remember { File(context.cacheDir, "foto/pc-qr.jpg") }
    // TakePicture reports false when the camera app was cancelled or saved nothing; the leftover
    // file is removed and nothing is decoded.
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        if (!ok) {
            photo.delete()
            return@rememberLauncherForActivityResult
        }
        scope.launch {
            try {
                // Reading the QR runs in a coroutine, and both reader failures and the exceptions
                // from takeQr end in the error dialog.
                takeQr(PcQr.read(photo))
            } catch (e: Exception) {
                error = e
            } finally {
                photo.delete()
            }
        }
    }

    Text(stringResource(R.string.pc_hint), style = MaterialTheme.typography.bodyMedium)
    // The hint's action re-checks the PC so that reach updates once local-network access exists.
    LocalNetworkHint(R.string.pc_local_network_hint) { scope.launch { PcLink.refresh(app) } }

    // While a removal notice is pending, it is shown in the error color with the stored name, or
    // "PC" if that name is blank, until the user clears it through PcLink.
    removedBy?.let { by ->
        Text(
            stringResource(R.string.pc_removed_by_pc, by.ifBlank { "PC" }),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
        )
        TextButton(onClick = { PcLink.clearRemovedNotice(app) }) { Text(stringResource(android.R.string.ok)) }
    }

    // Copying the delegated state into a local value allows the null check to smart-cast it for
    // the rest of the layout.
    val p = pairing
    if (p != null) {
        Text(
            stringResource(R.string.pc_paired_with, p.pcName.ifBlank { p.host }),
            fontWeight = FontWeight.SemiBold,
        )
        // The state line turns to the error color only when the PC is unreachable.
        Text(
            pcStateText(p, reach, vpn.running),
            style = MaterialTheme.typography.bodyMedium,
            color = if (reach == PcReach.UNREACHABLE) MaterialTheme.colorScheme.error
            else MaterialTheme.colorScheme.outline,
        )
        p.status?.let { s ->
            HintText(stringResource(R.string.pc_edition, editionName(s.edition), s.version))
        }
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        HintText(stringResource(R.string.pc_device_name, deviceName), Modifier.weight(1f))
        TextButton(onClick = { renameDialog = true }) { Text(stringResource(R.string.pc_rename)) }
    }

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Creates the photo folder, then hands the camera a FileProvider Uri under FaxCache's
        // authority. A device without a camera app raises ActivityNotFoundException, which is
        // shown as NoCameraApp. The scan button and the draft button share this launcher, and
        // takeQr decides what the photographed code means.
        val openCamera: () -> Unit = {
            photo.parentFile?.mkdirs()
            try {
                takePhoto.launch(FileProvider.getUriForFile(context, FaxCache.authority(context), photo))
            } catch (e: ActivityNotFoundException) {
                error = NoCameraApp()
            }
        }
        Button(onClick = openCamera) { Text(stringResource(R.string.pc_photo_qr)) }
        FilledTonalButton(onClick = { codeDialog = true }) { Text(stringResource(R.string.pc_enter_code)) }
        if (p != null) {
            FilledTonalButton(onClick = { scope.launch { PcLink.refresh(app) } }) { Text(stringResource(R.string.pc_check)) }
            // Each extra button appears only when the paired PC offers the matching feature.
            // setupBusy disables the setup button until PcLink.setup returns or fails.
            if (p.offers("settings")) FilledTonalButton(
                onClick = {
                    setupBusy = true
                    scope.launch {
                        try {
                            setup = PcLink.fetchSetup(app)
                        } catch (e: Exception) {
                            error = e
                        } finally {
                            setupBusy = false
                        }
                    }
                },
                enabled = !setupBusy,
            ) { Text(stringResource(R.string.pc_setup)) }
            // Starts the unconfirmed sync; the button stays disabled while syncBusy is set.
            if (p.offers("contacts")) FilledTonalButton(onClick = { runSync(false) }, enabled = !syncBusy) {
                Text(stringResource(R.string.pc_contacts_sync))
            }
            if (p.offers("draft")) FilledTonalButton(onClick = openCamera) { Text(stringResource(R.string.pc_scan)) }
            TextButton(onClick = { confirmForget = true }) { Text(stringResource(R.string.pc_forget)) }
        }
    }

    // The pro line shows when the phone is unpaired or the PC does not offer "faxes".
    if (p == null || !p.offers("faxes")) HintText(stringResource(R.string.pc_pro_line))

    if (p != null && p.offers("contacts")) {
        // Shows both date and time, each in the device's format; a lastSync of zero or below shows
        // the never-synced text.
        Text(
            if (lastSync > 0) stringResource(
                R.string.pc_contacts_last,
                DateFormat.getDateFormat(context).format(Date(lastSync)) + " " +
                    DateFormat.getTimeFormat(context).format(Date(lastSync)),
            ) else stringResource(R.string.pc_contacts_never),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.outline,
        )
    }

    if (p != null && p.offers("draft")) HintText(stringResource(R.string.pc_scan_hint))

    if (p != null && p.offers("received")) {
        // Shown only for a positive newReceived count; the count is both the plural selector and
        // the format argument.
        p.status?.newReceived?.takeIf { it > 0 }?.let { n ->
            Text(
                pluralStringResource(com.obbelia.frittenfax.R.plurals.pc_new_faxes, n, n),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }

    // Confirming closes the preview first and then calls runSync(true), which performs the sync
    // without asking again.
    preview?.let {
        AlertDialog(
            onDismissRequest = { preview = null },
            title = { Text(stringResource(R.string.pc_contacts_sync)) },
            text = { Text(stringResource(R.string.pc_contacts_preview, it.fromPc, it.fromPhone, it.different)) },
            confirmButton = {
                TextButton(onClick = { preview = null; runSync(true) }) { Text(stringResource(R.string.pc_contacts_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { preview = null }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }

    // Shows the counts from the Done result: contacts taken from the PC and contacts sent to it.
    syncDone?.let { (fromPc, toPc) ->
        AlertDialog(
            onDismissRequest = { syncDone = null },
            title = { Text(stringResource(R.string.pc_contacts_sync)) },
            text = { Text(stringResource(R.string.pc_contacts_done, fromPc, toPc)) },
            confirmButton = {
                TextButton(onClick = { syncDone = null }) { Text(stringResource(android.R.string.ok)) }
            },
        )
    }

    if (scanDone) {
        AlertDialog(
            onDismissRequest = { scanDone = false },
            title = { Text(stringResource(R.string.pc_scan)) },
            text = { Text(stringResource(R.string.pc_scan_done)) },
            confirmButton = {
                TextButton(onClick = { scanDone = false }) { Text(stringResource(android.R.string.ok)) }
            },
        )
    }

    notice?.let { n ->
        AlertDialog(
            onDismissRequest = { notice = null },
            title = { Text(stringResource(R.string.page_pc)) },
            text = { Text(n) },
            confirmButton = {
                TextButton(onClick = { notice = null }) { Text(stringResource(android.R.string.ok)) }
            },
        )
    }

    // Lists the box host, user and a password line only when the PC has a box. Confirming applies
    // the box data locally through onApply first, then sends the setup through PcLink.applySetup;
    // only its success opens the done dialog.
    setup?.let { s ->
        AlertDialog(
            onDismissRequest = { setup = null },
            title = { Text(stringResource(R.string.pc_setup)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(stringResource(R.string.pc_setup_intro), style = MaterialTheme.typography.bodyMedium)
                    if (s.hasBox) {
                        HintText(stringResource(R.string.pc_setup_box, s.host))
                        HintText(stringResource(R.string.pc_setup_user, s.user))
                        HintText(stringResource(R.string.pc_setup_password))
                    }
                    if (s.ident.isNotBlank()) HintText(stringResource(R.string.pc_setup_ident, s.ident))
                    if (s.header.isNotBlank()) HintText(stringResource(R.string.pc_setup_header, s.header))
                    HintText(stringResource(R.string.pc_setup_sip))
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    setup = null
                    if (s.hasBox) {
                        // The certificate pin only stays valid for the same box.
                        onApply(
                            settings.copy(
                                s.host,
                                s.user,
                                s.password,
                                if (s.host.equals(settings.boxHost, ignoreCase = true)) settings.boxCertPin else "",
                            )
                        )
                    }
                    scope.launch {
                        try {
                            PcLink.applySetup(app, s)
                            setupDone = true
                        } catch (e: Exception) {
                            error = e
                        }
                    }
                }) { Text(stringResource(R.string.pc_setup_apply)) }
            },
            dismissButton = {
                TextButton(onClick = { setup = null }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }

    // Offers to open the box settings through onOpenBox once the setup has been applied.
    if (setupDone) {
        AlertDialog(
            onDismissRequest = { setupDone = false },
            title = { Text(stringResource(R.string.pc_setup)) },
            text = { Text(stringResource(R.string.pc_setup_done)) },
            confirmButton = {
                TextButton(onClick = { setupDone = false; onOpenBox() }) { Text(stringResource(R.string.page_box)) }
            },
            dismissButton = {
                TextButton(onClick = { setupDone = false }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }

    // Has an empty dismiss handler and no buttons, so the user cannot close it. It disappears only
    // when doPair's finally clears busy.
    busy?.let { name ->
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            text = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator()
                    Text(stringResource(R.string.pc_pairing, name))
                }
            },
        )
    }

    // Every failure on the page passes through this single dialog.
    error?.let { e ->
        AlertDialog(
            onDismissRequest = { error = null },
            title = { Text(stringResource(R.string.page_pc)) },
            text = { Text(pcErrorText(e)) },
            confirmButton = {
                TextButton(onClick = { error = null }) { Text(stringResource(android.R.string.ok)) }
            },
        )
    }

    success?.let { (pc, phone) ->
        AlertDialog(
            onDismissRequest = { success = null },
            title = { Text(stringResource(R.string.pc_pair)) },
            text = { Text(stringResource(R.string.pc_paired_done, pc, phone)) },
            confirmButton = {
                TextButton(onClick = { success = null }) { Text(stringResource(android.R.string.ok)) }
            },
        )
    }

    // The question names the current pairing. Confirming calls doPair directly and so skips
    // startPair's check.
    confirmReplace?.let { offer ->
        AlertDialog(
            onDismissRequest = { confirmReplace = null },
            title = { Text(stringResource(R.string.pc_pair)) },
            text = { Text(stringResource(R.string.pc_replace_q, pairing?.pcName.orEmpty())) },
            confirmButton = {
                TextButton(onClick = { confirmReplace = null; doPair(offer) }) { Text(stringResource(R.string.pc_pair)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmReplace = null }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }

    // Confirming closes the dialog and launches PcLink.forget.
    if (confirmForget) {
        AlertDialog(
            onDismissRequest = { confirmForget = false },
            title = { Text(stringResource(R.string.pc_forget)) },
            text = { Text(stringResource(R.string.pc_forget_q, pairing?.pcName.orEmpty())) },
            confirmButton = {
                TextButton(onClick = { confirmForget = false; scope.launch { PcLink.forget(app) } }) {
                    Text(stringResource(R.string.pc_forget))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmForget = false }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }

    // onPair returns null when the code parsed: the dialog closes and startPair takes over.
    // Otherwise it returns the Invalid exception, which PcCodeDialog shows inline while staying
    // open.
    if (codeDialog) {
        PcCodeDialog(
            onDismiss = { codeDialog = false },
            onPair = { address, code ->
                try {
                    val offer = PairOffer.fromCode(address, code)
                    codeDialog = false
                    startPair(offer)
                    null
                } catch (e: PairOffer.Invalid) {
                    e
                }
            },
        )
    }

    if (renameDialog) {
        // Starts from the current device name. Typing is capped at 40 characters, and OK is
        // disabled while the field is blank.
        var name by rememberSaveable { mutableStateOf(deviceName) }
        AlertDialog(
            onDismissRequest = { renameDialog = false },
            title = { Text(stringResource(R.string.pc_rename_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it.take(40) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                    )
                    HintText(stringResource(R.string.pc_rename_hint))
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        renameDialog = false
                        PcLink.setDeviceName(app, name)
                        deviceName = PcLink.deviceName(app)
                    },
                    enabled = name.isNotBlank(),
                ) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { renameDialog = false }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }
}

/**
 * Collects an address and a code and passes them to onPair. A non-null result is kept as the
 * inline problem text, so a bad code can be corrected without reopening the dialog.
 */
@Composable
private fun PcCodeDialog(
    onDismiss: () -> Unit,
    onPair: (String, String) -> PairOffer.Invalid?,
) {
    var address by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    var problem by remember { mutableStateOf<PairOffer.Invalid?>(null) }
    val focus = LocalFocusManager.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.pc_enter_code)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                HintText(stringResource(R.string.pc_code_hint))
                OutlinedTextField(
                    value = address,
                    onValueChange = { address = it.trim(); problem = null },
                    label = { Text(stringResource(R.string.pc_address)) },
                    placeholder = { Text(stringResource(R.string.pc_address)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { focus.moveFocus(FocusDirection.Next) }),
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it.uppercase().take(24); problem = null },
                    label = { Text(stringResource(R.string.pc_code)) },
                    placeholder = { Text(stringResource(R.string.pc_code)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Characters,
                        keyboardType = KeyboardType.Ascii,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                )
                problem?.let {
                    Text(
                        pcErrorText(it),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = address.isNotBlank() && code.isNotBlank(),
                onClick = { problem = onPair(address, code) },
            ) { Text(stringResource(R.string.pc_pair)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
        },
    )
}
