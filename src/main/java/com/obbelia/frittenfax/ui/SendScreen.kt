/*
 * Builds the send form around one SendDraft, which holds the recipients, documents, cover fields,
 * sender profile, quality, notice and busy flag that the screen reads and edits. Documents come
 * from three sources: the multi-file picker, the document scanner and the template picker. Each is
 * converted on the IO dispatcher and then appended to draft.documents on the main thread. A start
 * request is run once by a LaunchedEffect and then acknowledged through onStartHandled. Sending
 * first adds any number still in the input field, then suspends in draft.submit, which reports the
 * count to onQueued.
 */
package com.obbelia.frittenfax.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.SenderProfiles
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.pc.PcBridge
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.frittenfax.send.addScanDocument
import com.obbelia.frittenfax.send.addTemplateDocument
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Das Sendeformular: Empfänger (eingetippt oder aus dem Empfängerbuch), Dokumente (Dateien,
 * Scans, Vorlagen, jedes mit seiner Bildqualität), Deckblatt mit Betreff, Nachricht und Profil,
 * Absenderprofil, dann "Senden": der Entwurf geht als Aufträge in den Ausgang ([SendDraft.submit]).
 * [start] beginnt gleich mit einer Dateiwahl oder einem Scan.
 */
@Composable
fun SendScreen(
    draft: SendDraft,
    onBack: () -> Unit,
    onQueued: (Int) -> Unit,
    onRecipients: () -> Unit,
    modifier: Modifier = Modifier,
    start: SendStart = SendStart.NONE,
    onStartHandled: () -> Unit = {},
    onMail: (List<MailDocument>) -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Survives recreation, unlike the dialog flags below, so a half-typed number is not lost.
    var number by rememberSaveable { mutableStateOf("") }
    var picking by remember { mutableStateOf(false) }
    var qualityFor by remember { mutableStateOf<DraftDocument?>(null) }
    var saveAsTemplate by remember { mutableStateOf<DraftDocument?>(null) }
    // Read once per composition lifetime; profiles added elsewhere appear only when the screen is
    // entered again.
    val senders = remember { SenderProfiles.list(context) }
    // Ein Dokument lässt sich dem gekoppelten PC geben, wenn er Entwürfe annimmt.
    val pcDraft = PcBridge.gateway?.pairing?.collectAsState()?.value?.offers("draft") == true

    // An empty list (picker cancelled) returns at once. Each URI is imported on IO, and mapNotNull
    // drops the ones importUri returns null for. The rest are added in one step back on the main
    // thread.
    fun add(uris: List<Uri>) {
        if (uris.isEmpty()) return
        scope.launch {
            val docs = withContext(Dispatchers.IO) { uris.mapNotNull { draft.importUri(context, it) } }
            draft.documents.addAll(docs)
        }
    }
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { add(it) }
    val scanner = rememberDocumentScanner(
        { r ->
            scope.launch {
                // The scan becomes a document named prefix + ".pdf", and ownFile is passed on with
                // it. A null result adds nothing; the second callback puts the scanner's message
                // into draft.notice.
                withContext(Dispatchers.IO) { draft.addScanDocument(context, r.uri, r.prefix + ".pdf", r.ownFile) }
                    ?.let(draft.documents::add)
            }
        },
        { draft.notice = it },
    )
    // Keyed on start, so the effect runs again only when a different request arrives. NONE returns
    // before onStartHandled, so only real requests are acknowledged.
    LaunchedEffect(start) {
        when (start) {
            SendStart.PICK_FILE -> pick.launch(arrayOf("application/pdf", "image/*"))
            SendStart.SCAN -> startScan(scanner)
            SendStart.NONE -> return@LaunchedEffect
        }
        onStartHandled()
    }
    // Adds the trimmed number with an empty name and always clears the field. A blank field adds
    // nothing.
    fun addTyped() {
        if (number.isNotBlank()) draft.addRecipient(number.trim(), "")
        number = ""
    }

    Column(modifier.fillMaxSize()) {
        ScreenTopBar(stringResource(R.string.send_title), onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            GroupCard {
                SubTitle(stringResource(R.string.send_recipient_title))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Tapping a chip removes that recipient. An entry without a name is labelled
                    // with its formatted number.
                    draft.recipients.forEach { r ->
                        InputChip(
                            selected = false,
                            onClick = { draft.recipients.remove(r) },
                            label = { Text(r.name.ifBlank { FaxNumbers.display(r.number) }) },
                            trailingIcon = { Text("×") },
                        )
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    VoiceOutlinedTextField(
                        number, { number = it }, Modifier.weight(1f),
                        label = { Text(stringResource(R.string.send_recipient)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        singleLine = true,
                    )
                    TextButton(onClick = { addTyped() }, enabled = number.isNotBlank()) { Text("+") }
                }
                TextButton(onClick = onRecipients) { Text(stringResource(R.string.send_contact)) }
            }
            SendRoutePicker(draft)
            GroupCard {
                SubTitle(stringResource(R.string.send_documents))
                draft.documents.forEach { doc ->
                    Text(doc.name, style = MaterialTheme.typography.bodyLarge)
                    // The quality shown is draft.quality, one value shared by every document in
                    // the list.
                    HintText(pluralStringResource(R.plurals.doc_pages, doc.pages, doc.pages) + " · " + qualityValue(draft.quality))
                    // the document's actions under its name, where the narrow screen leaves the name its width
                    FlowRow {
                        TextButton(onClick = { qualityFor = doc }) { Text(stringResource(R.string.quality_title)) }
                        TextButton(onClick = { saveAsTemplate = doc }) { Text(stringResource(R.string.tpl_save)) }
                        // Removal also deletes the document's backing file, so the draft no longer
                        // owns a copy of it.
                        TextButton(onClick = { draft.documents.remove(doc); doc.file.delete() }) { Text(stringResource(R.string.send_remove)) }
                    }
                    // Each document gets its own overflow menu, and its open state is remembered
                    // separately inside this loop.
                    if (pcDraft) Box {
                        var menu by remember { mutableStateOf(false) }
                        TextButton(onClick = { menu = true }) { Text("⋮") }
                        DropdownMenu(menu, { menu = false }) { SendToPcMenuItem(draft, doc) { menu = false } }
                    }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The picker accepts PDFs and any image type; the same filter is used for the
                    // PICK_FILE start request.
                    OutlinedButton(onClick = { pick.launch(arrayOf("application/pdf", "image/*")) }) { Text(stringResource(R.string.send_pick)) }
                    OutlinedButton(onClick = { startScan(scanner) }) { Text(stringResource(R.string.send_scan)) }
                    OutlinedButton(onClick = { picking = true }) { Text(stringResource(R.string.tpl_button)) }
                }
            }
            GroupCard {
                OptionSwitch(stringResource(R.string.send_cover), draft.cover, { draft.cover = it })
                if (draft.cover) {
                    VoiceOutlinedTextField(draft.subject, { draft.subject = it }, Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.send_subject)) }, singleLine = true)
                    VoiceOutlinedTextField(draft.message, { draft.message = it }, Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.send_message)) }, minLines = 3)
                    CoverProfilePicker(draft.coverProfile) { draft.coverProfile = it }
                }
                if (senders.isNotEmpty()) {
                    SubTitle(stringResource(R.string.sp_job_sender))
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // An empty senderProfile stands for the standard chip; choosing a profile
                        // stores its id.
                        FaxFilterChip(draft.senderProfile.isEmpty(), { draft.senderProfile = "" }, { Text(stringResource(R.string.cp_standard)) })
                        senders.forEach { p ->
                            FaxFilterChip(draft.senderProfile == p.id, { draft.senderProfile = p.id }, { Text(p.name) })
                        }
                    }
                }
            }
            // Shows draft.notice in the error colour; the scanner's error callback is one of the
            // places that sets it.
            draft.notice?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(
                    onClick = { addTyped(); scope.launch { draft.submit(context, onQueued) } },
                    enabled = !draft.busy,
                ) { Text(stringResource(R.string.send_submit)) }
                // Only shown when there are documents; each file is handed over with its display
                // name.
                if (draft.documents.isNotEmpty()) OutlinedButton(
                    onClick = { onMail(draft.documents.map { MailDocument(it.file, it.name) }) },
                ) { Text(stringResource(R.string.mail_action)) }
                if (draft.busy) CircularProgressIndicator()
            }
        }
    }
    // The dialog closes before the template is converted on IO; a null result adds nothing.
    if (picking) TemplatePickerDialog(
        { t ->
            picking = false
            scope.launch { withContext(Dispatchers.IO) { addTemplateDocument(context, t) }?.let(draft.documents::add) }
        },
        { picking = false },
    )
    // Confirming sets the shared draft.quality and closes the dialog; dismissing leaves the
    // quality unchanged.
    qualityFor?.let { doc -> QualityDialog(doc, draft.quality, { draft.quality = it; qualityFor = null }, { qualityFor = null }) }
    saveAsTemplate?.let { doc -> SaveTemplateDialog(doc) { saveAsTemplate = null } }
}
