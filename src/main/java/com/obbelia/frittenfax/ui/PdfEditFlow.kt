package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.edit.PageEdit
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.send.SendDraft
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Overlay-Flow für ein *gesendetes* Fax (Resend) **und** für **Fax-Eingänge** (Reply):
 * PDF aus dem Archiv/Posteingang wird in eine private Kopie geladen, im
 * Page-Editor geöffnet, danach folgt die Ziel-Auswahl: Senden bzw. Antworten
 * an die Nummer, Antworten an jemand anderen, „Per Mail versenden" (nur mit
 * `onMail`), „Speichern unter" und Teilen mit einer anderen App.
 * Enthält der aktuelle Entwurf bereits Inhalt, wird vor dem Ersetzen nachgefragt.
 */
@Composable
fun PdfEditFlow(
    req: EditRequest,
    draft: SendDraft,
    onSendScreen: () -> Unit,
    onClose: () -> Unit,
    onMail: ((File, String) -> Unit)? = null,
) {
    val context = LocalContext.current
    // All three states are keyed on req, so a new request starts with no copy, no edit result and
    // no pending confirmation.
    var doc by remember(req) { mutableStateOf<DraftDocument?>(null) }
    var edited by remember(req) { mutableStateOf<DraftDocument?>(null) }
    var pendingGo by remember(req) { mutableStateOf<(() -> Unit)?>(null) }

    // Bei vorhandenem Entwurf erst nach Bestätigung ausführen
    fun go(action: () -> Unit) {
        // While a confirmation is pending, the target dialog is hidden because it requires
        // pendingGo to be null. Without existing draft content, the action runs at once.
        if (draft.hasContent) pendingGo = action else action()
    }

    // Kopie anlegen — dabei werden Edit-Kopien, die älter als einen Tag sind, bereinigt.
    LaunchedEffect(req) {
        // Any failure while copying or counting pages yields null, and the flow then closes
        // itself.
        doc = withContext(Dispatchers.IO) {
            runCatching {
                val dir = editDir(context).apply {
                    // Files in the edit directory are removed once their last modification is more
                    // than 86_400_000 ms old, which is 24 × 60 × 60 × 1000, or one day.
                    listFiles()
                        ?.filter { System.currentTimeMillis() - it.lastModified() > 86_400_000L }
                        ?.forEach { it.delete() }
                }
                // The nanoTime prefix keeps repeated copies of the same name apart. Characters
                // outside A-Z, a-z, 0-9, '.', '_' and '-' become '_', so "Fax 1/2" turns into
                // "…_Fax_1_2". ".pdf" is appended unless the name already ends with it, ignoring
                // case.
                val f = File(
                    dir,
                    "${System.nanoTime()}_${req.name.replace(Regex("[^A-Za-z0-9._-]"), "_")}",
                ).let { if (it.name.endsWith(".pdf", true)) it else File(it.path + ".pdf") }
                req.file.copyTo(f, overwrite = true)
                // The page count of 1 is only a placeholder and is replaced by the count read from
                // the copied file.
                DraftDocument(f, req.name, true, 1).let { d -> d.copy(pages = PageEdit.pageCount(d)) }
            }.getOrNull()
        }
        // Kopie nicht verfuegbar → sofort wieder raus
        if (doc == null) onClose()
    }

    val saveAs = rememberSaveAs()
    val saveAsSuffix = stringResource(R.string.save_as_suffix)
    // Local copies let the delegated state values smart-cast to non-null below.
    val d = doc
    val e = edited

    // Kopie im Seiten-Editor bearbeiten
    if (d != null && e == null) {
        // The editor stays open until it delivers a result. Cancelling it ends the whole flow.
        PageEditorDialog(d, onDone = { edited = it }, onDismiss = onClose)
    }

    // Ziel-Auswahl (Weiter nach dem Editieren)
    if (e != null && pendingGo == null) {
        // The URI is built only when a send option is clicked, not on every recomposition.
        val fileUri = remember(context, e) { { pdfUri(context, e.file) } }
        AlertDialog(
            onDismissRequest = onClose,
            confirmButton = {},
            dismissButton = { TextButton(onClick = onClose) { Text(stringResource(R.string.fx_cancel)) } },
            title = { Text(stringResource(R.string.pe_after_title)) },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(stringResource(R.string.pe_after_text))
                    // 1 — erneut senden / antworten an diese Nummer
                    req.number?.takeIf { it.isNotBlank() }?.let { number ->
                        val label = req.numberName.ifBlank { FaxNumbers.display(number) }
                        // This button appears only for a non-blank number. A blank display name
                        // falls back to the formatted number.
                        Button(
                            onClick = { go { draft.startReply(context, fileUri(), number, req.numberName, request = false); onSendScreen() } },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(stringResource(if (req.sent) R.string.pe_after_resend else R.string.pe_after_reply, label)) }
                    }
                    // 2 — an jemand anderen antworten
                    OutlinedButton(
                        onClick = { go { draft.startReply(context, fileUri(), null, "", request = false); onSendScreen() } },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(R.string.pe_after_other)) }
                    // 3 — per Mail versenden (nur mit onMail)
                    if (onMail != null) {
                        OutlinedButton(
                            onClick = { onMail(e.file, savedName(req.name, saveAsSuffix)); onClose() },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(stringResource(R.string.mail_action)) }
                    }
                    // 4 — bearbeitete Kopie unter neuem Namen speichern
                    OutlinedButton(
                        onClick = { saveAs(e.copy(name = savedName(req.name, saveAsSuffix))) },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(R.string.save_as)) }
                    // 5 — mit anderer App öffnen/teilen
                    OutlinedButton(
                        onClick = { sharePdf(context, e.file); onClose() },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(R.string.pe_after_share)) }
                }
            },
        )
    }

    // Cancelling or dismissing clears pendingGo, which shows the target choice again.
    pendingGo?.let { action ->
        AlertDialog(
            onDismissRequest = { pendingGo = null },
            confirmButton = { TextButton(onClick = { pendingGo = null; action() }) { Text(stringResource(R.string.fx_ok)) } },
            dismissButton = { TextButton(onClick = { pendingGo = null }) { Text(stringResource(R.string.fx_cancel)) } },
            title = { Text(stringResource(R.string.pe_after_discard)) },
        )
    }
}

/**
 * mkdirs runs on every call, so callers always get an existing directory.
 */
fun editDir(context: Context): File = File(context.cacheDir, "edit").apply { mkdirs() }

/** Vorgeschlagener Dateiname für eine gespeicherte beschriftete Kopie */
fun savedName(name: String, suffix: String): String {
    // For example, "in/Brief.PDF" with suffix "x" gives "Brief_x.pdf", and a blank base name
    // becomes "Fax_x.pdf".
    val base = name.substringAfterLast('/').removeSuffix(".pdf").removeSuffix(".PDF").ifBlank { "Fax" }
    return "${base}_$suffix.pdf"
}
