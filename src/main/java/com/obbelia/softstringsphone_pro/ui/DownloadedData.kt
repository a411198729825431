/*
 * Builds a settings section that collects offline data from four sources: the SpeechPack install
 * list, the LocalAi status flow, a NotesStore note count and the PcLink pairing flow. Each present
 * item becomes a DataRow. Tapping its action only records a pending target, and a confirmation
 * dialog then routes the deletion to the matching store. Pack and note state is reread whenever
 * the refresh counter changes, and packs are also reread through a SpeechPack listener. The AI and
 * pairing rows follow their flows directly.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ai.AiStatus
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.assist.InstalledPack
import com.obbelia.softstringsphone_pro.assist.SpeechPack
import com.obbelia.softstringsphone_pro.data.NotesStore
import com.obbelia.softstringsphone_pro.pc.PcLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloaded data: lists every offline asset the app can hold (voice packs,
 * AI model, notes, paired PC) with per-item deletion, plus a button that
 * opens Android's voice-input settings (falling back to the general settings).
 */
@Composable
fun DownloadedDataSection() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so LocalAi.get runs once while this section stays in composition, not on every
    // recomposition.
    val ai = remember { LocalAi.get(context) }
    val aiStatus by ai.status.collectAsState()
    // Read synchronously for the first frame; the listener and the refresh effect replace it
    // later.
    var packs by remember { mutableStateOf(SpeechPack.installedAll(context)) }
    // Starts at 0 until the IO read finishes, so at first the notes row is hidden and the notes
    // check for the empty message passes.
    var notes by remember { mutableIntStateOf(0) }
    // Bumping this counter restarts the LaunchedEffect below, which recounts notes and rereads
    // packs.
    var refresh by remember { mutableIntStateOf(0) }
    // Holds the item awaiting confirmation; null means no dialog is shown.
    var pending by remember { mutableStateOf<PendingDelete?>(null) }
    val pairing by PcLink.pairing.collectAsState()

    DisposableEffect(Unit) {
        // Each change notification replaces the list with a fresh read, and the subscription is
        // closed when the section leaves composition.
        val sub = SpeechPack.addListener { packs = SpeechPack.installedAll(context) }
        onDispose { sub.close() }
    }
    LaunchedEffect(refresh) {
        // Only the number of ids is needed, and the store is read off the main thread.
        notes = withContext(Dispatchers.IO) { NotesStore(context).ids().size }
        // Rereading packs here means every refresh also picks up pack changes the listener might
        // not report.
        packs = SpeechPack.installedAll(context)
    }

    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(
            text = stringResource(R.string.data_title),
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = stringResource(R.string.data_intro),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )

        // Downloading is left out because it gets a cancel row instead of a delete row; any other
        // status shows no AI row at all.
        val aiPresent = aiStatus == AiStatus.Installed || aiStatus == AiStatus.Ready
                || aiStatus == AiStatus.Loading
        // The empty message appears only when every source is empty, and an AI download in
        // progress counts as present.
        if (packs.isEmpty() && !aiPresent && aiStatus !is AiStatus.Downloading
            && notes == 0 && pairing == null
        ) {
            Text(
                text = stringResource(R.string.data_none),
                modifier = Modifier.padding(vertical = 6.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Installed voice packs — each can be deleted.
        for (pack in packs) {
            DataRow(
                title = stringResource(R.string.data_speech_pack, packLanguage(pack)),
                detail = "${size(context, pack.totalBytes)} · " +
                    stringResource(R.string.data_version, pack.version),
                action = stringResource(R.string.data_delete),
                onAction = { pending = PendingDelete.Pack(pack) },
            )
        }
        if (aiPresent) {
            // The size is a fixed constant rather than a measured value, and the same number feeds
            // the delete confirmation text, so both must change together.
            DataRow(
                title = stringResource(R.string.ai_title),
                // Size of the AI model on disk
                detail = size(context, 1_117_320_736L),
                action = stringResource(R.string.data_delete),
                onAction = { pending = PendingDelete.Ai },
            )
        } else if (aiStatus is AiStatus.Downloading) {
            DataRow(
                title = stringResource(R.string.ai_title),
                detail = stringResource(R.string.data_ai_downloading),
                action = stringResource(R.string.pdf_cancel),
                onAction = { ai.cancelDownload() },
            )
        }
        if (notes > 0) {
            DataRow(
                title = stringResource(R.string.notes_title),
                detail = pluralStringResource(R.plurals.data_notes_count, notes, notes),
                action = stringResource(R.string.data_delete_all),
                onAction = { pending = PendingDelete.Notes(notes) },
            )
        }
        pairing?.let {
            DataRow(
                title = stringResource(R.string.data_pc_pairing),
                detail = it.pcName,
                action = stringResource(R.string.data_delete),
                onAction = { pending = PendingDelete.Pc(it.pcName) },
            )
        }

        Text(
            text = stringResource(R.string.data_android_packs),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        TextButton(onClick = {
            val open = { action: String ->
                runCatching {
                    context.startActivity(
                        Intent(action)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }.isSuccess
            }
            if (!open(Settings.ACTION_VOICE_INPUT_SETTINGS)) {
                // Used only when the voice input settings screen could not be opened.
                open(Settings.ACTION_SETTINGS)
            }
        }) { Text(stringResource(R.string.data_android_packs)) }
    }

    // The dialog sits outside the Column and is driven only by pending, so at most one
    // confirmation shows at a time.
    pending?.let { target ->
        val question = when (target) {
            is PendingDelete.Pack ->
                stringResource(R.string.data_delete_pack_confirm, size(context, target.pack.totalBytes))
            PendingDelete.Ai ->
                stringResource(R.string.ai_delete_confirm, size(context, 1_117_320_736L))
            is PendingDelete.Notes ->
                pluralStringResource(R.plurals.data_delete_notes_confirm, target.count, target.count)
            is PendingDelete.Pc ->
                stringResource(R.string.pc_forget_q, target.name)
        }
        AlertDialog(
            onDismissRequest = { pending = null },
            confirmButton = {
                TextButton(onClick = {
                    pending = null
                    when (target) {
                        is PendingDelete.Pack -> SpeechPack.delete(context, target.pack.id)
                        // The packs state is not touched here; it changes when the SpeechPack
                        // listener fires or refresh changes.
                        PendingDelete.Ai -> ai.delete()
                        is PendingDelete.Notes -> scope.launch {
                            // Notes have no listener, so after clearing on IO the counter is
                            // bumped, and the recount drops the row once it returns 0.
                            withContext(Dispatchers.IO) { NotesStore(context).clear() }
                            refresh++
                        }
                        is PendingDelete.Pc -> scope.launch { PcLink.forget(context) }
                    }
                }) { Text(stringResource(R.string.data_delete)) }
            },
            dismissButton = {
                TextButton(onClick = { pending = null }) { Text(stringResource(R.string.pdf_cancel)) }
            },
            text = { Text(question) },
        )
    }
}

/**
 * Lays out a title over a muted detail line in a column that takes all the free width, with the
 * action button pinned to the end.
 */
@Composable
private fun DataRow(
    title: String,
    detail: String,
    action: String,
    onAction: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            Text(
                detail,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        TextButton(onClick = onAction) {
            // An action whose text equals the cancel string is drawn in the error color; any row
            // whose action text happened to match would turn red too.
            Text(action, color = if (action == stringResource(R.string.pdf_cancel)) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.primary
            })
        }
    }
}

/** Display name of a pack's single language, or the multi-language label for bundles. */
@Composable
private fun packLanguage(pack: InstalledPack): String {
    // The "*" wildcard or more than one code counts as a bundle.
    if (pack.languages.contains("*") || pack.languages.size > 1) {
        return stringResource(R.string.data_lang_multi)
    }
    // An empty language list yields an empty name.
    val code = pack.languages.firstOrNull() ?: return ""
    // Names use the device locale and are capitalized, so ["fr"] gives "French" in English and
    // "Français" in French, where Java returns "français".
    return java.util.Locale.forLanguageTag(code).getDisplayLanguage(java.util.Locale.getDefault())
        .replaceFirstChar { it.uppercase() }
}

/**
 * Formatter picks locale-aware short units, so the same byte count can read differently across
 * devices.
 */
private fun size(context: Context, bytes: Long): String =
    Formatter.formatShortFileSize(context, bytes)
