/*
 * Provides the dialogs and suspend helpers that create, edit and delete Fritz!Box phonebook
 * entries over TR-064, copy an entry into the phone's address book, block its number, and sync
 * phone contacts into the box books. The editor and menu dialogs keep their busy and error values
 * in MutableState objects and pass those objects to saveBoxContact or deleteBoxContact. These
 * helpers run the box call on the IO dispatcher, turn any failure into error text and clear busy
 * in finally. boxAutomation returns null when no box is configured, and the helpers turn that null
 * into an exception. PhonebookSyncDialog loads a plan once, shows its counts and the box-only
 * names, and hands the entries to be written to runPhonebookSync.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.obbelia.softstringsphone_pro.data.DirEntry
import com.obbelia.softstringsphone_pro.data.PhoneContacts
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.errorText
import com.obbelia.softstringsphone_pro.fritzbox.BoxAutomation
import com.obbelia.softstringsphone_pro.fritzbox.BoxContact
import com.obbelia.softstringsphone_pro.fritzbox.PhonebookEntry
import com.obbelia.softstringsphone_pro.fritzbox.PhonebookSync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.ContentValues
import android.content.Intent
import android.provider.ContactsContract
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.BlockList
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.fritzbox.Tr064Client
import com.obbelia.softstringsphone_pro.integrations.BoxBarring
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons
import kotlinx.coroutines.launch

/** Persist the entry in the Fritz!Box phonebook — a new one or an edit of the local entry. */
internal suspend fun saveBoxContact(
    settings: Settings,
    existing: List<DirEntry>?,
    numbers: SnapshotStateList<Pair<String, String>>,
    onDone: (Boolean) -> Unit,
    context: Context,
    name: MutableState<String>,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    try {
        // A missing box configuration is thrown as IllegalStateException, so it reaches the same
        // catch as a box failure and ends up as error text.
        val box: BoxAutomation = boxAutomation(settings) ?: throw IllegalStateException()
        // The uid and book come from the first entry of the group. For a new contact existing is
        // null, so uid falls back to an empty string and the book to 0.
        val uid = existing?.firstOrNull()?.boxUid ?: ""
        // Rows with a blank number are dropped, so an untouched starter row is not written. Each
        // row's type string is passed through unchanged.
        val entry = PhonebookEntry(
            uid = uid,
            name = name.value,
            numbers = numbers.filter { it.first.isNotBlank() },
        )
        // A local entry without a Fritz!Box book mapping falls back to book 0.
        withContext(Dispatchers.IO) { box.saveContact(existing?.firstOrNull()?.boxBook ?: 0, entry) }
        // Reached only when saveContact returned without throwing, so true reports a real change
        // to the caller.
        onDone(true)
    } catch (e: Exception) {
        // On failure onDone is not called and the dialog stays open with the message, so the user
        // can retry.
        error.value = context.errorText(e)
    } finally {
        // The click handler sets busy before launching, and this line clears it on both the
        // success and the failure path.
        busy.value = false
    }
}

/** Delete a local entry from the Fritz!Box phonebook. */
internal suspend fun deleteBoxContact(
    settings: Settings,
    entry: DirEntry,
    onChanged: () -> Unit,
    onDismiss: () -> Unit,
    context: Context,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    try {
        // As in saveBoxContact, no configured box becomes an exception that is shown as error
        // text.
        val box: BoxAutomation = boxAutomation(settings) ?: throw IllegalStateException()
        // Only the tapped entry's book and uid are sent. The menu offers delete only when that uid
        // is non-blank.
        withContext(Dispatchers.IO) { box.deleteContact(entry.boxBook, entry.boxUid) }
        // onChanged runs before onDismiss, so the caller can refresh its list before the menu
        // closes. If the call fails, neither runs and the menu stays open showing the error.
        onChanged()
        onDismiss()
    } catch (e: Exception) {
        error.value = context.errorText(e)
    } finally {
        busy.value = false
    }
}

/**
 * Diff the phone contacts (without fax numbers) against the Fritz!Box books. Phone contacts
 * with the same name are grouped into one person.
 */
internal suspend fun phonebookPlan(context: Context, settings: Settings, book: List<BoxContact>): PhonebookSync.Plan {
    // Fax numbers are skipped and contacts are grouped by exact name. For example, two contacts
    // named "Anna" with numbers A and B become one PhoneSide holding both numbers, each paired
    // with its box type.
    val people = PhoneContacts.load(context, settings.countryCode)
        .filter { !it.isFax }
        .groupBy { it.name }
        .map { (name, persons) ->
            PhonebookSync.PhoneSide(name, persons.map { contact -> contact.number to contact.boxType })
        }
    // The country code is passed on, presumably so numbers can be compared across national and
    // international forms.
    return PhonebookSync.plan(people, book, settings.countryCode)
}

// Nummerntypen, die der Typ-Wähler anbietet.
private val BOX_TYPES = listOf("mobile", "home", "work", "fax_work", "other")

/** TR-064-Automation für die eingerichtete Box, null ohne Zugangsdaten. */
fun boxAutomation(settings: Settings): BoxAutomation? {
    // A null settings.box yields null here, which callers turn into an error.
    val box = settings.box ?: return null
    // A blank certificate pin is passed to the client as null rather than as an empty string.
    return BoxAutomation(Tr064Client(box, settings.boxCertPin.ifBlank { null }))
}

/**
 * Unknown and blank types both fall back to the "other" label, matching insertContactIntent's
 * fallback to TYPE_OTHER.
 */
@Composable
private fun typeLabel(type: String) = when (type) {
    "mobile" -> stringResource(R.string.type_mobile)
    "home" -> stringResource(R.string.type_home)
    "work" -> stringResource(R.string.type_work)
    "fax_work" -> stringResource(R.string.type_fax)
    else -> stringResource(R.string.type_other)
}

/**
 * Neuen Box-Kontakt anlegen (existing == null) bzw. einen bestehenden Box-Kontakt mit
 * seinen Nummern bearbeiten.
 */
@Composable
fun BoxContactEditor(settings: Settings, existing: List<DirEntry>?, onDone: (changed: Boolean) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The name is taken from the first entry of the group; an empty group or a new contact starts
    // blank.
    val nameState = remember { mutableStateOf(existing?.firstOrNull()?.name ?: "") }
    var name by nameState
    // Bei Bearbeiten die bestehenden Nummern mit IHREM Typ, sonst eine leere Mobilnummer.
    val numbers = remember {
        // Each existing entry becomes one number row, with a blank type shown as "other". The
        // isEmpty check also covers an empty existing list, so the editor always starts with at
        // least one row.
        mutableStateListOf<Pair<String, String>>().apply {
            existing?.forEach { add(it.number to (it.type.ifBlank { "other" })) }
            if (isEmpty()) add("" to "mobile")
        }
    }
    // The raw state objects are kept so they can be handed to saveBoxContact, while the delegates
    // below read and write the same values.
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState

    // Save is enabled only when not busy, the name is non-blank and at least one row holds a digit
    // or ends in "**". For example, "+49" passes, while "*#" or a blank row does not.
    AlertDialog(
        // Während des Speicherns nicht wegwischen.
        onDismissRequest = { if (!busy) onDone(false) },
        confirmButton = {
            TextButton(
                onClick = {
                    busy = true; error = null; name = name.trim()
                    // saveBoxContact writes on the IO dispatcher; a failure (no box set, or the box
                    // refusing) becomes the error text, and busy is cleared either way, so Save and
                    // Cancel are enabled again for another try.
                    scope.launch {
                        // The name was trimmed just before this launch, so the saved name has no
                        // surrounding spaces.
                        saveBoxContact(settings, existing, numbers, onDone, context, nameState, errorState, busyState)
                    }
                },
                // mindestens eine Ziffer -> kann gewählt werden
                enabled = !busy && name.isNotBlank() &&
                    numbers.any { (n, _) -> n.any { it.isDigit() } || n.endsWith("**") }
            ) { Text(stringResource(R.string.box_contact_save)) }
        },
        dismissButton = {
            TextButton(onClick = { onDone(false) }, enabled = !busy) {
                Text(stringResource(R.string.cancel))
            }
        },
        title = {
            Text(stringResource(
                if (existing == null) R.string.box_contact_new else R.string.box_contact_edit
            ))
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The name is cut to 80 characters as it is typed.
                VoiceOutlinedTextField(
                    value = name, onValueChange = { name = it.take(80) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.box_contact_name)) },
                    singleLine = true
                )
                // Rows are edited by index. Each change replaces the pair at i in the snapshot
                // list, which triggers recomposition.
                numbers.forEachIndexed { i, (number, type) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Only digits and "+*# /-" are kept, up to 30 characters. For example,
                        // "(030) 123" becomes "030 123".
                        VoiceOutlinedTextField(
                            value = number,
                            // nur wählbare Zeichen, höchstens 30
                            onValueChange = { v ->
                                numbers[i] = v.filter { it.isDigit() || it in "+*# /-" }.take(30) to type
                            },
                            modifier = Modifier.weight(1f),
                            label = { Text(stringResource(R.string.box_contact_number)) },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                            singleLine = true
                        )
                        // Changing the type keeps the row's current number.
                        TypePicker(type) { t -> numbers[i] = number to t }
                        // The delete button appears only when there is more than one row, so the
                        // UI cannot remove the last row.
                        if (numbers.size > 1) {
                            IconButton(onClick = { numbers.removeAt(i) }) {
                                AppIcon(AppIcons.Delete, null)
                            }
                        }
                    }
                }
                // New rows start blank with the mobile type.
                TextButton(onClick = { numbers.add("" to "mobile") }) {
                    Text("+ ${stringResource(R.string.box_contact_number)}")
                }
                // The spinner shows while saveBoxContact runs and disappears when its finally
                // clears busy.
                if (busy) CircularProgressIndicator()
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        }
    )
}

/** Knopf mit dem aktuellen Nummerntyp, öffnet die Auswahl. */
@Composable
private fun TypePicker(type: String, onPick: (String) -> Unit) {
    // Each picker has its own open flag, so several rows never share one menu.
    var open by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { open = true }) { Text(typeLabel(type)) }
        // Choosing an item closes the menu before reporting the choice.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            BOX_TYPES.forEach { t ->
                DropdownMenuItem(
                    text = { Text(typeLabel(t)) },
                    onClick = { open = false; onPick(t) }
                )
            }
        }
    }
}

/** Aktionen zu einem Telefonbuch-Eintrag: bearbeiten/löschen (nur Box-Einträge), ins Handy übernehmen, sperren. */
@Composable
fun BoxContactMenu(
    settings: Settings,
    entry: DirEntry,
    all: List<DirEntry>,
    onEdit: (List<DirEntry>) -> Unit,
    onChanged: () -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Alle Nummern desselben Box-Kontakts (gleiche uid im gleichen Telefonbuch).
    val group = all.filter {
        // Collects every entry with the same non-blank uid in the same book. An entry without a
        // uid matches nothing, so ifEmpty falls back to just the entry itself.
        it.boxUid.isNotBlank() && it.boxUid == entry.boxUid && it.boxBook == entry.boxBook
    }.ifEmpty { listOf(entry) }
    // When true, a second confirmation dialog is drawn over this menu.
    var confirmDelete by remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
        title = { Text(entry.name.ifBlank { entry.number }) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Edit and delete are offered only for entries that carry a box uid.
                if (entry.boxUid.isNotBlank()) {
                    // The whole group is passed so the editor shows every number of that box
                    // contact.
                    MenuLine(AppIcons.Edit, stringResource(R.string.box_contact_edit)) { onEdit(group) }
                    MenuLine(AppIcons.Delete, stringResource(R.string.box_contact_delete)) { confirmDelete = true }
                }
                MenuLine(AppIcons.Smartphone, stringResource(R.string.box_contact_to_phone)) {
                    // All of the group's numbers and types go into the phone's insert screen, not
                    // only the tapped number.
                    context.startActivity(insertContactIntent(entry.name, group.map { it.number to it.type }))
                    onDismiss()
                }
                MenuLine(AppIcons.Block, stringResource(R.string.box_contact_block)) {
                    // BlockList.add may return null. Only a non-null result is also barred on the
                    // box, and only when screeningBlockOnBox is enabled.
                    val blocked = BlockList(context).add(entry.number, settings.countryCode, entry.name)
                    if (blocked != null && FeatureStore.current(context).screeningBlockOnBox) {
                        BoxBarring.add(context, blocked)
                    }
                    onDismiss()
                }
                // Shows while deleteBoxContact is running.
                if (busy) CircularProgressIndicator()
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        }
    )

    // Confirming closes this dialog, sets busy and launches the delete. The outcome appears in the
    // menu dialog beneath.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    busy = true
                    // Failures, including a missing box configuration, become the error text
                    // shown in the menu dialog.
                    scope.launch {
                        // On success this closes the menu; on failure the error is shown and busy
                        // is cleared.
                        deleteBoxContact(settings, entry, onChanged, onDismiss, context, errorState, busyState)
                    }
                }) { Text(stringResource(R.string.box_contact_delete)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.box_contact_delete)) },
            text = {
                Text(stringResource(R.string.box_contact_delete_confirm, entry.name.ifBlank { entry.number }))
            }
        )
    }
}

@Composable
private fun MenuLine(icon: ImageVector, text: String, onClick: () -> Unit) {
    // A full-width button holding an icon and a label, used for every menu action.
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            AppIcon(icon, null, Modifier.size(20.dp))
            Text(text, Modifier.padding(start = 12.dp))
        }
    }
}

/** Intent für "Kontakt anlegen" im Handy-Adressbuch, vorbefüllt mit Name und Nummern samt Typ. */
fun insertContactIntent(name: String, numbers: List<Pair<String, String>>): Intent {
    // One data row is built per number, so a contact with three numbers produces three phone rows.
    val data = ArrayList<ContentValues>()
    for ((number, type) in numbers) {
        data.add(ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
            // The box type strings map onto Android phone types. For example, "fax_work" becomes
            // TYPE_FAX_WORK, and blank or unknown strings become TYPE_OTHER.
            put(
                ContactsContract.CommonDataKinds.Phone.TYPE,
                when (type) {
                    "mobile" -> ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    "home" -> ContactsContract.CommonDataKinds.Phone.TYPE_HOME
                    "work" -> ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                    "fax_work" -> ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK
                    else -> ContactsContract.CommonDataKinds.Phone.TYPE_OTHER
                }
            )
        })
    }
    // ACTION_INSERT with the raw-contact type opens the contacts app's new-contact screen,
    // prefilled with the name and data rows. NEW_TASK lets the intent start from a non-activity
    // context.
    return Intent(Intent.ACTION_INSERT)
        .setType(ContactsContract.RawContacts.CONTENT_TYPE)
        .putExtra(ContactsContract.Intents.Insert.NAME, name)
        .putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

/** Abgleich Handy-Kontakte <-> Box-Telefonbuch: zeigt den Plan und schreibt auf Wunsch in die Box. */
@Composable
fun PhonebookSyncDialog(settings: Settings, boxContacts: List<BoxContact>, onDone: (changed: Boolean) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays null until the plan has loaded, which keeps the spinner up and Sync disabled.
    var plan by remember { mutableStateOf<PhonebookSync.Plan?>(null) }
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    // Starts as an empty string, and runPhonebookSync replaces it while busy.
    val progressState = remember { mutableStateOf<String?>("") }
    val progress by progressState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // Reported through onDone when the dialog closes, so the caller learns whether anything was
    // written.
    val changedState = remember { mutableStateOf(false) }
    val changed by changedState

    // Keyed on Unit, so the plan is computed once when the dialog enters composition, on the IO
    // dispatcher.
    LaunchedEffect(Unit) {
        plan = withContext(Dispatchers.IO) { phonebookPlan(context, settings, boxContacts) }
    }

    // Dismissing is ignored while a sync is running.
    AlertDialog(
        onDismissRequest = { if (!busy) onDone(changed) },
        confirmButton = {
            val p = plan
            TextButton(
                onClick = {
                    val toWrite = p!!.toBox + p.toComplete
                    busy = true; error = null
                    // runPhonebookSync replaces the progress text shown next to the spinner
                    // while busy.
                    scope.launch {
                        // Writes both the new entries (toBox) and the entries to be completed
                        // (toComplete). The p!! above relies on the enabled check, which requires
                        // p to be non-null.
                        runPhonebookSync(settings, toWrite, onDone, context, progressState, changedState, errorState, busyState)
                    }
                },
                enabled = !busy && p != null && (p.toBox.isNotEmpty() || p.toComplete.isNotEmpty())
            ) { Text(stringResource(R.string.sync_start)) }
        },
        dismissButton = {
            TextButton(onClick = { onDone(changed) }, enabled = !busy) { Text(stringResource(R.string.close)) }
        },
        title = { Text(stringResource(R.string.sync_title)) },
        text = {
            Column(
                modifier = Modifier.heightIn(max = 480.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val p = plan
                // Without contacts permission a hint is shown, while the plan is still built from
                // whatever PhoneContacts returns.
                if (!PhoneContacts.hasPermission(context)) {
                    Text(stringResource(R.string.sync_needs_contacts))
                }
                // A spinner shows until the LaunchedEffect has stored the plan.
                if (p == null) {
                    CircularProgressIndicator()
                } else {
                    // Shows counts for entries to add to the box, entries to complete, and
                    // box-only entries.
                    Text(stringResource(R.string.sync_summary, p.toBox.size, p.toComplete.size, p.toPhone.size))
                    // Lists at most eight names. With 11 names, eight are shown followed by " …".
                    if (p.toBox.isNotEmpty()) {
                        Text(
                            p.toBox.take(8).joinToString(", ") { it.name } +
                                (if (p.toBox.size > 8) " \u2026" else ""),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // Lists up to 30 box-only contacts, each with a button that opens the phone's
                    // insert screen for it.
                    if (p.toPhone.isNotEmpty()) {
                        HorizontalDivider()
                        Text(stringResource(R.string.sync_box_only), style = MaterialTheme.typography.titleSmall)
                        p.toPhone.take(30).forEach { side ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(side.name, Modifier.weight(1f))
                                TextButton(onClick = {
                                    context.startActivity(insertContactIntent(side.name, side.numbers))
                                }) { Text(stringResource(R.string.box_contact_to_phone)) }
                            }
                        }
                    }
                    // Shows the progress text next to a small spinner while runPhonebookSync runs.
                    if (busy) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            CircularProgressIndicator(Modifier.size(20.dp))
                            Text(progress.orEmpty())
                        }
                    }
                    // The error is shown below the plan, and the Sync button becomes usable again
                    // once busy is cleared.
                    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            }
        }
    )
}
