/*
 * Lets the user pick fax recipients from five sources and manage the favorites in the recipient
 * book. RecipientScreen holds the book and the PC-shared entries loaded from their stores and
 * reloads both whenever its version counter rises, which happens after an import or a star toggle.
 * Phone contacts load only once the READ_CONTACTS permission is granted. Picks go straight into
 * the SendDraft, and check marks compare numbers through RecipientBook.keyOf. importCsv and
 * exportCsv move the favorites through the ContentResolver and report any failure as -1 or false.
 */
package com.obbelia.frittenfax.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.core.content.ContextCompat
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.ContactNumber
import com.obbelia.frittenfax.data.RecipientBook
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SharedContacts
import com.obbelia.frittenfax.data.SharedContactsStore
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Die Empfänger: Favoriten, zuletzt angefaxte, das ganze Empfängerbuch, die Kontakte des Telefons
 * und die vom PC geteilten. Tippen nimmt eine Nummer in den Entwurf, der Stern macht sie zum
 * Favoriten; die Favoriten lassen sich als CSV exportieren und aus CSV oder vCard importieren.
 * Als Kontakte-Seite ([contacts]) geht es nach der Wahl gleich zum Senden ([onSend]).
 */
@Composable
fun RecipientScreen(
    draft: SendDraft,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contacts: Boolean = false,
    onSend: () -> Unit = {},
) {
    val context = LocalContext.current
    val resources = context.resources
    val scope = rememberCoroutineScope()
    val store = remember { RecipientStore(context) }
    // Tab and search text survive recreation through rememberSaveable; the loaded lists are
    // fetched again instead.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var query by rememberSaveable { mutableStateOf("") }
    var book by remember { mutableStateOf(RecipientBook()) }
    // Bumping this counter is the only trigger for reloading the book and the shared entries in
    // the effect below.
    var version by remember { mutableIntStateOf(0) }
    // Null until the contacts have loaded, so the no-fax-contacts hint further down can tell "not
    // loaded yet" apart from "none found".
    var phone by remember { mutableStateOf<List<ContactNumber>?>(null) }
    var shared by remember { mutableStateOf(emptyList<SharedContacts.Entry>()) }
    val message = remember { mutableStateOf<String?>(null) }
    // Read once on first composition; afterwards it changes only through the permission request
    // result.
    var allowed by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
    }
    LaunchedEffect(version) {
        book = withContext(Dispatchers.IO) { store.load() }
        shared = withContext(Dispatchers.IO) { SharedContactsStore(context).load() }
    }
    LaunchedEffect(allowed) {
        // A failing contacts query gives an empty list instead of an exception, and the effect
        // runs again only when the permission state changes.
        if (allowed) phone = withContext(Dispatchers.IO) { runCatching { ContactsTabLoader(context)(this) }.getOrDefault(emptyList()) }
    }
    val askContacts = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { allowed = it }
    // version rises after importRecipients returns, so the reload sees the imported favorites.
    val importFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { importRecipients(resources, context, store, uri, message); version++ }
    }
    val exportFile = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri ->
        if (uri != null) scope.launch {
            // The CSV is written on IO; only the result message is set back in the screen's scope.
            val ok = withContext(Dispatchers.IO) { exportRecipientsInBackground(context, store, uri) }
            message.value = resources.getString(if (ok) R.string.rec_exported else R.string.rec_export_failed)
        }
    }
    // Numbers are compared by key, so two spellings with the same key both show as chosen; a
    // number whose key is null is never marked.
    val chosen = draft.recipients.mapNotNull { RecipientBook.keyOf(it.number) }.toSet()
    fun isChosen(number: String) = RecipientBook.keyOf(number) in chosen
    // On the contacts page each pick leads straight on to sending; otherwise picking only adds to
    // the draft.
    val onPicked: (() -> Unit)? = if (contacts) onSend else null
    fun pick(number: String, name: String) {
        draft.addRecipient(number, name)
        onPicked?.invoke()
    }
    fun star(number: String, name: String) {
        // The toggle runs on IO, and the version bump afterwards reloads the book so the star
        // redraws.
        scope.launch { withContext(Dispatchers.IO) { toggleFavoriteByNumber(store, number, name) }; version++ }
    }
    // A blank query matches everything; otherwise the trimmed query must occur, ignoring case, in
    // one of the texts, so " 030 " matches the number "030 1234".
    fun matches(vararg texts: String) = query.isBlank() || texts.any { it.contains(query.trim(), ignoreCase = true) }

    Column(modifier.fillMaxSize()) {
        ScreenTopBar(stringResource(R.string.rec_title), onBack) {
            // Plain text types plus octet-stream, so files whose type the provider does not know
            // can still be chosen.
            TextButton(onClick = { importFile.launch(arrayOf("text/*", "application/octet-stream")) }) { Text(stringResource(R.string.rec_import)) }
            TextButton(onClick = { exportFile.launch(resources.getString(R.string.rec_export_file_name)) }) { Text(stringResource(R.string.rec_export)) }
        }
        // The order of these labels must match the branches below: indexes 0 to 2 are the book
        // tabs, 3 the phone contacts, and 4 falls into the shared branch.
        ScrollableTabRow(selectedTabIndex = tab, edgePadding = 8.dp) {
            listOf(R.string.rec_tab_favorites, R.string.rec_tab_recent, R.string.rec_show_all, R.string.rec_tab_contacts, R.string.inbox_filter_pc)
                .forEachIndexed { i, label -> Tab(tab == i, { tab = i }, text = { Text(stringResource(label)) }) }
        }
        VoiceOutlinedTextField(query, { query = it }, Modifier.fillMaxWidth().padding(16.dp, 8.dp),
            label = { Text(stringResource(R.string.rec_search)) }, singleLine = true)
        message.value?.let { HintText(it) }
        if (draft.recipients.isNotEmpty()) Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.rec_chosen, draft.recipients.size), Modifier.weight(1f))
            if (contacts) Button(onClick = onSend) { Text(stringResource(R.string.send_title)) }
        }
        LazyColumn(Modifier.fillMaxSize()) {
            when (tab) {
                0, 1, 2 -> {
                    // Only the full list is sorted, by lowercase title; favorites and recent keep
                    // the order the book returns.
                    val list = when (tab) { 0 -> book.favorites(); 1 -> book.recent(); else -> book.all().sortedBy { it.title.lowercase() } }
                        .filter { matches(it.name, it.number, it.company) }
                    // The full list shares the favorites empty text; only the recent tab has its
                    // own.
                    if (list.isEmpty()) item { HintText(stringResource(if (tab == 1) R.string.rec_empty_recent else R.string.rec_empty_favorites)) }
                    items(list) { r ->
                        RecipientRow(r.title, if (r.name.isNotBlank()) r.number else "", isChosen(r.number), r.favorite,
                            remember(r, onPicked) { RecipientPickAction({ pick(it.number, it.name) }, r) },
                            remember(r) { RecipientStarAction({ star(it.number, it.name) }, r) })
                        HorizontalDivider()
                    }
                }
                3 -> when {
                    // Without the permission the tab shows only the explanation and a button that
                    // asks for it.
                    !allowed -> item {
                        Column(Modifier.padding(16.dp)) {
                            HintText(stringResource(R.string.rec_contacts_permission))
                            Button(onClick = { askContacts.launch(Manifest.permission.READ_CONTACTS) }) { Text(stringResource(R.string.rec_contacts_allow)) }
                        }
                    }
                    else -> {
                        val list = phone.orEmpty().filter { matches(it.name, it.number) }
                        if (phone != null && list.isEmpty()) item { HintText(stringResource(R.string.rec_no_fax_contacts)) }
                        items(list) { c ->
                            RecipientRow(c.name.ifBlank { c.number }, "${c.number} · ${c.label}", isChosen(c.number), book.isFavorite(c.number),
                                remember(c, onPicked) { PickContactAction(draft, c, onPicked) },
                                remember(c) { StarContactAction({ n, name -> star(n, name.orEmpty()) }, c) })
                            HorizontalDivider()
                        }
                    }
                }
                else -> sharedTabItems(shared.filter { matches(it.name, it.number, it.company) }, ::isChosen, book, draft, onPicked) { e -> star(e.number, e.name) }
            }
        }
    }
}

/** Eine Zeile der Empfängerliste: Name und Nummer, gewählt oder nicht, mit Stern. */
@Composable
internal fun RecipientRow(title: String, subtitle: String, chosen: Boolean, favorite: Boolean, onPick: () -> Unit, onStar: () -> Unit) {
    // The whole row picks, while the star is its own button, so tapping the star does not also
    // pick.
    Row(Modifier.fillMaxWidth().clickable(onClick = onPick).padding(16.dp, 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text((if (chosen) "✓ " else "") + title, style = MaterialTheme.typography.bodyLarge)
            if (subtitle.isNotBlank()) HintText(subtitle)
        }
        TextButton(onClick = onStar) {
            Text(if (favorite) "★" else "☆", style = MaterialTheme.typography.titleLarge)
        }
    }
}

/** Liest Favoriten aus einer CSV- oder vCard-Datei ins Empfängerbuch; die Zahl der neuen, -1 bei einem Fehler. */
internal suspend fun importCsv(context: Context, store: RecipientStore, uri: Uri): Int = runCatching {
    // A null stream becomes an exception through !!, which runCatching turns into -1; the whole
    // file is read as UTF-8.
    val text = context.contentResolver.openInputStream(uri)!!.use { it.readBytes().toString(Charsets.UTF_8) }
    var count = 0
    // The count is taken from inside the update block, and the function returns it only after
    // update has finished.
    store.update { count = it.importFavorites(text) }
    count
}.getOrDefault(-1)

/** Schreibt die Favoriten als CSV nach [uri]. */
internal suspend fun exportCsv(context: Context, store: RecipientStore, uri: Uri): Boolean = runCatching {
    // The CSV is built from a freshly loaded book, using the header text from resources.
    val csv = store.load().favoritesToCsv(context.getString(R.string.rec_csv_header))
    // A null stream or a write error ends in false through runCatching.
    context.contentResolver.openOutputStream(uri)!!.use { it.write(csv.toByteArray(Charsets.UTF_8)) }
    true
}.getOrDefault(false)
