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
        // A missing automation becomes an exception so the catch reports it and the finally still
        // clears busy.
        val box: BoxAutomation = boxAutomation(settings) ?: throw IllegalStateException()
        // Only the first local entry supplies the uid and book; any further entries are ignored.
        val uid = existing?.firstOrNull()?.boxUid ?: ""
        // Rows whose first element is blank are left out of the saved entry.
        val entry = PhonebookEntry(
            uid = uid,
            name = name.value,
            numbers = numbers.filter { it.first.isNotBlank() },
        )
        // A local entry without a Fritz!Box book mapping falls back to book 0.
        withContext(Dispatchers.IO) { box.saveContact(existing?.firstOrNull()?.boxBook ?: 0, entry) }
        // Reached only after the save returns; on failure onDone is never called.
        onDone(true)
    } catch (e: Exception) {
        error.value = context.errorText(e)
    } finally {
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
        val box: BoxAutomation = boxAutomation(settings) ?: throw IllegalStateException()
        withContext(Dispatchers.IO) { box.deleteContact(entry.boxBook, entry.boxUid) }
        // Neither callback runs if the delete throws.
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
    // Faxes are dropped before grouping, so a name with only fax numbers yields no person.
    val people = PhoneContacts.load(context, settings.countryCode)
        .filter { !it.isFax }
        .groupBy { it.name }
        .map { (name, persons) ->
            PhonebookSync.PhoneSide(name, persons.map { contact -> contact.number to contact.boxType })
        }
    // Load or plan failures are not caught here and reach the caller.
    return PhonebookSync.plan(people, book, settings.countryCode)
}
