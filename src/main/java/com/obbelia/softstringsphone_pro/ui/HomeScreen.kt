/*
 * Builds the phone area: a dial field with paste and a call button, and below it either live
 * suggestions or one of five lists chosen by chips. HomeScreen keeps all list state in remembered
 * values. Two counters, reload and resumed, are the keys of the effects that re-read the history,
 * the box's call list and phonebook, the phone's contacts and the states handed to
 * collectInEffect. So bumping reload (refresh, retry, an ended call, a changed contact) reads
 * everything again. Box reads go through loadFromBox into Loaded values, and tr064 with
 * rememberPin pins the box certificate once it has been learned. The small top-level functions are
 * the actions the dial panel and the rows use for calling, redialing and starring.
 */
package com.obbelia.softstringsphone_pro.ui

import android.Manifest
import android.content.Context
import android.content.res.Resources
import android.text.format.DateUtils
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.Demo
import com.obbelia.softstringsphone_pro.data.DeviceContact
import com.obbelia.softstringsphone_pro.data.DirEntry
import com.obbelia.softstringsphone_pro.data.Directory
import com.obbelia.softstringsphone_pro.data.EntryKind
import com.obbelia.softstringsphone_pro.data.Favorite
import com.obbelia.softstringsphone_pro.data.Numbers
import com.obbelia.softstringsphone_pro.data.PhoneContacts
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.data.errorText
import com.obbelia.softstringsphone_pro.fritzbox.BoxContact
import com.obbelia.softstringsphone_pro.fritzbox.Tr064Client
import com.obbelia.softstringsphone_pro.phone.CallPhase
import com.obbelia.softstringsphone_pro.phone.PhoneFormat
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import com.obbelia.softstringsphone_pro.phone.PhoneRoute
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The lists of the phone area, in the order of their chips; the chosen one is remembered
 *  ([SettingsStore.homeTab]). */
enum class HomeTab(@StringRes val label: Int, val needsBox: Boolean = false) {
    /**
     * Declaration order is the chip order. The stored tab is matched by enum name, so renaming an
     * entry makes a stored choice fall back to the default tab.
     */
    RECENT(R.string.tab_recent),
    /**
     * Tabs with needsBox show a login note instead of a list while settings.hasBox is false.
     */
    BOX_CALLS(R.string.tab_box_calls, needsBox = true),
    BOX_CONTACTS(R.string.tab_box_contacts, needsBox = true),
    FAVORITES(R.string.tab_favorites),
    PHONE_CONTACTS(R.string.tab_phone_contacts),
}

/** The box's TR-064 client for [settings], pinned to the stored certificate (none stored yet: the
 *  first answer's certificate is trusted and learned). */
internal fun tr064(settings: Settings): Tr064Client =
    Tr064Client(settings.box!!, settings.boxCertPin.ifBlank { null })

/** After a read without a stored pin, hands the certificate fingerprint the box presented to
 *  [onBoxPinLearned] (on [scope]), so that the box is pinned from now on. */
internal fun rememberPin(settings: Settings, scope: CoroutineScope, onBoxPinLearned: (String) -> Unit, box: Tr064Client) {
    // A null learnedPin ends here. The callback runs only while no pin is stored, so a stored pin
    // is never replaced from here. It runs in a coroutine on scope rather than inside the read.
    val pin = box.learnedPin ?: return
    if (settings.boxCertPin.isBlank()) scope.launch { onBoxPinLearned(pin) }
}

/**
 * The call button under the dial field: calls the typed number (with the name it matched) and
 * empties the field. With the field empty it fills in the last number called from here (redial).
 */
internal fun callTyped(
    onCall: (String, String) -> Unit,
    matchedName: String,
    typed: MutableState<String>,
    history: MutableState<List<DirEntry>>,
) {
    // Trimmed first, so a field holding only spaces counts as empty and takes the redial path.
    val number = typed.value.trim()
    if (number.isEmpty()) {
        // Redial takes the first history entry of kind HISTORY_OK or HISTORY_FAILED, skipping
        // missed calls. The number is only put into the field, not called, so a second tap calls
        // it. With no such entry nothing changes.
        history.value.firstOrNull { it.kind == EntryKind.HISTORY_OK || it.kind == EntryKind.HISTORY_FAILED }
            ?.let { typed.value = it.number }
        return
    }
    // The trimmed number goes out with the matched name, and the field is emptied only after
    // onCall returns.
    onCall(number, matchedName)
    typed.value = ""
}

/** A tap on a list entry: a fax number is handed to the fax area, any other is called; an entry
 *  without a name takes the one the contacts know. */
internal fun callEntry(
    onFax: (String, String) -> Unit,
    onCall: (String, String) -> Unit,
    contactSources: List<List<DirEntry>>,
    country: String,
    entry: DirEntry,
) {
    // A blank name is replaced by the name nameFor finds for the number across all contactSources,
    // with country passed for the matching.
    val name = entry.name.ifBlank { Directory.nameFor(entry.number, contactSources, country) }
    // isFax alone decides the route, for every kind of entry.
    if (entry.isFax) onFax(entry.number, name) else onCall(entry.number, name)
}

/** The star of a list entry: stars or unstars its number (under its name or the one the contacts
 *  know) and reloads [favorites]. */
internal fun toggleFavorite(
    scope: CoroutineScope,
    context: Context,
    contactSources: List<List<DirEntry>>,
    country: String,
    favorites: MutableState<List<Favorite>>,
    entry: DirEntry,
) {
    // The name is looked up before the coroutine starts, on the caller's thread.
    val name = entry.name.ifBlank { Directory.nameFor(entry.number, contactSources, country) }
    scope.launch {
        // Toggle and reload run on IO in this order, so the reloaded list already reflects the
        // change. The assignment happens back on scope's dispatcher.
        favorites.value = withContext(Dispatchers.IO) {
            toggleFavoriteEntry(context, name, entry, country)
            context.loadFavorites()
        }
    }
}

/** One row of a list: icon, name (or number), second line, and the notes, star and more buttons.
 *  A tap calls, a long press opens the entry's actions. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun EntryRow(
    entry: DirEntry,
    favorite: Boolean,
    country: String,
    onCall: () -> Unit,
    onLongPress: () -> Unit,
    onStar: () -> Unit,
    onNotes: (() -> Unit)?,
    onMore: (() -> Unit)?,
) {
    val context = LocalContext.current
    val number = Numbers.display(entry.number, country)
    // Missed, box-missed and box-rejected entries draw both name and icon in the error colour.
    val missed = entry.kind in MISSED
    // Blocked wins over missed and failed; other kinds get no status word.
    val status = when {
        entry.blocked -> R.string.history_blocked
        entry.kind == EntryKind.HISTORY_MISSED -> R.string.history_missed
        entry.kind == EntryKind.HISTORY_FAILED -> R.string.history_not_connected
        else -> null
    }?.let { stringResource(it) }
    // Parts that do not apply are dropped before joining. Example: an entry with a name, sub
    // Mobile, no time and no duration gives the display number, then Mobile, joined by a dot.
    // Without a name, the number moves to the first line and is left out here.
    val second = listOfNotNull(
        number.takeIf { entry.name.isNotBlank() },
        entry.sub.ifBlank { null },
        entry.at.takeIf { it > 0 }?.let {
            // Date and time with an abbreviated month, formatted for the device's locale and time
            // zone.
            DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH)
        },
        entry.durationMs.takeIf { it > 0 }?.let { PhoneFormat.duration(it) },
        status,
    ).joinToString(" · ")
    val accent = if (missed) MaterialTheme.colorScheme.error else Color.Unspecified
    Row(
        Modifier.fillMaxWidth().combinedClickable(onClick = onCall, onLongClick = onLongPress)
            .padding(start = 16.dp, end = 4.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Checked in order: blocked, then fax, then kind, so a blocked fax number shows the block
        // icon. Kinds are matched by the prefix of their enum name.
        val icon = when {
            entry.blocked -> AppIcons.block
            entry.isFax -> AppIcons.fax
            entry.kind.name.startsWith("HISTORY") || entry.kind.name.startsWith("BOX_") -> AppIcons.phone
            else -> AppIcons.person
        }
        AppIcon(icon, null, Modifier.size(40.dp).padding(8.dp), tint = if (missed) accent else MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(entry.name.ifBlank { number }, color = accent, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (second.isNotEmpty()) {
                Text(
                    second, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The notes button appears only when the caller passes onNotes, and the more button
        // likewise only with onMore.
        onNotes?.let {
            IconButton(onClick = it) {
                AppIcon(AppIcons.notes, stringResource(R.string.notes_title), tint = MaterialTheme.colorScheme.onSurface)
            }
        }
        // The star's content description names the action it will do: remove when the entry is
        // already a favourite, add otherwise.
        IconButton(onClick = onStar) {
            AppIcon(
                if (favorite) Icons.Filled.Star else Icons.Outlined.StarOutline,
                stringResource(if (favorite) R.string.favorite_remove else R.string.favorite_add),
            )
        }
        onMore?.let { IconButton(onClick = it) { AppIcon(AppIcons.MoreVert, stringResource(R.string.box_contact_more)) } }
    }
}

private val MISSED = setOf(EntryKind.HISTORY_MISSED, EntryKind.BOX_MISSED, EntryKind.BOX_REJECTED)

/** A list read from the box; while it is read again, the last one stays on screen. */
private data class Loaded<T>(val items: T? = null, val error: String? = null, val loading: Boolean = true)

/** Runs [read] on the IO dispatcher; a failure becomes its text for the user. */
private suspend fun <T> loadFromBox(context: Context, read: suspend () -> T): Loaded<T> = try {
    // On success loading is false and error null. The result replaces the whole Loaded value.
    Loaded(withContext(Dispatchers.IO) { read() }, loading = false)
} catch (e: CancellationException) {
    // Cancellation, as when a LaunchedEffect key changes, is rethrown so the effect ends instead
    // of showing an error.
    throw e
} catch (e: Exception) {
    // Any other failure leaves items null, so the old list is gone. That also hides the phonebook
    // buttons and skips updateKnownNumbers.
    Loaded(error = context.errorText(e), loading = false)
}

/** The box's number type as the lists show it. */
internal fun boxTypeLabel(res: Resources, type: String): String = res.getString(
    when (type) {
        "mobile" -> R.string.type_mobile
        "home" -> R.string.type_home
        "work" -> R.string.type_work
        "fax_work", "fax_home" -> R.string.type_fax
        "intern" -> R.string.type_intern
        else -> R.string.type_other
    },
)

/**
 * The PHONE area: the dial field with paste and suggestions, and the lists (own call history, the box's
 * call list and phonebooks, favourites, the phone's contacts) with the phonebook editing. A call hands the number and name to [onCall], a fax number to [onFax].
 * A certificate pin learned from the box goes to [onBoxPinLearned]; [onOpenNotes] opens the
 * notes of a call that has some.
 */
@Composable
fun HomeScreen(
    settings: Settings,
    onCall: (number: String, name: String) -> Unit,
    onFax: (number: String, name: String) -> Unit,
    onBoxPinLearned: (String) -> Unit,
    onOpenNotes: ((callId: Long) -> Unit)? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboard.current
    val country = settings.countryCode
    // The typed text is saved across recreation; everything else below is only remembered and is
    // read again.
    val typed = rememberSaveable { mutableStateOf("") }
    // Read once when the screen enters composition. It takes the stored tab name if it matches an
    // entry, else BOX_CALLS with a box and RECENT without one.
    var tab by remember {
        mutableStateOf(
            HomeTab.entries.firstOrNull { it.name == SettingsStore.homeTab(context) }
                ?: if (settings.hasBox) HomeTab.BOX_CALLS else HomeTab.RECENT,
        )
    }
    // null hides the search field; an empty string shows it with an empty query.
    var search by remember { mutableStateOf<String?>(null) }
    // Bumped by refresh, retry, an ended call and changed contacts. Every list effect is keyed on
    // it.
    var reload by remember { mutableLongStateOf(0L) }
    // Bumped on each ON_RESUME. It re-reads only the history and the collectInEffect states, not
    // the box lists or device contacts.
    var resumed by remember { mutableLongStateOf(0L) }
    val history = remember { mutableStateOf(emptyList<DirEntry>()) }
    val favorites = remember { mutableStateOf(emptyList<Favorite>()) }
    val pcContacts = remember { mutableStateOf(emptyList<DirEntry>()) }
    // Both start as Loaded() with loading true and no items, so a box tab shows the progress bar
    // until its first read ends.
    var boxCalls by remember { mutableStateOf(Loaded<List<DirEntry>>()) }
    var boxBook by remember { mutableStateOf(Loaded<List<BoxContact>>()) }
    // Names of phonebooks hidden from the lists. They are read from settings once and written back
    // when the filter dialog closes.
    var hidden by remember { mutableStateOf(SettingsStore.hiddenPhonebooks(context)) }
    var contactsAllowed by remember { mutableStateOf(PhoneContacts.hasPermission(context)) }
    var device by remember { mutableStateOf(emptyList<DeviceContact>()) }
    // The entry whose actions menu is open; null means closed.
    var menuFor by remember { mutableStateOf<DirEntry?>(null) }
    // The contacts handed to the editor; null opens it for a new contact.
    var editing by remember { mutableStateOf<List<DirEntry>?>(null) }
    var editorOpen by remember { mutableStateOf(false) }
    var syncOpen by remember { mutableStateOf(false) }
    var booksOpen by remember { mutableStateOf(false) }
    // The permission result sets contactsAllowed directly. The ON_RESUME check also catches
    // changes made in system settings.
    val askContacts = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { contactsAllowed = it }

    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        resumed++
        contactsAllowed = PhoneContacts.hasPermission(context)
    }
    // A call that ends is in the history and the box's call list: the lists again.
    LaunchedEffect(Unit) {
        // drop(1) skips the value current when collecting starts, so opening the screen after a
        // call has ended does not reload. Only a later change to ENDED does.
        PhoneManager.state.map { it.phase == CallPhase.ENDED }.distinctUntilChanged().drop(1).collect { if (it) reload++ }
    }
    // The app's own lists again on each reload and each return to the app.
    LaunchedEffect(reload, resumed) {
        // Reads the stored history on IO and turns it into entries, on first composition and again
        // when either counter changes.
        history.value = withContext(Dispatchers.IO) { Directory.fromHistory(loadHistory(context)) }
    }
    LaunchedEffect(Unit) {
        // snapshotFlow emits the current counter and then each change, and combine pairs the
        // latest of both. So collectInEffect gets a new pair on every reload or resume, all within
        // one long-running effect.
        combine(snapshotFlow { reload }, snapshotFlow { resumed }, ::pairOfLongs).collectInEffect(context, pcContacts, favorites)
    }
    // A pin learned on the first read changes the settings but not the box: no second read for it.
    LaunchedEffect(settings.box, settings.isDemo, reload) {
        if (!settings.hasBox) return@LaunchedEffect
        // Setting loading while keeping items lets the last list stay visible under the progress
        // bar.
        boxCalls = boxCalls.copy(loading = true)
        boxCalls = loadFromBox(context) {
            // In demo mode Demo.calls is used and the box is not contacted. Otherwise loadCallList
            // reads it and may report a learned pin.
            Directory.fromBoxCalls(if (settings.isDemo) Demo.calls() else loadCallList(settings, scope, onBoxPinLearned))
        }
    }
    // The phonebook is read in its own effect with the same keys, so both reads run side by side
    // and each list shows as soon as its read ends.
    LaunchedEffect(settings.box, settings.isDemo, reload) {
        if (!settings.hasBox) return@LaunchedEffect
        boxBook = boxBook.copy(loading = true)
        boxBook = loadFromBox(context) { if (settings.isDemo) Demo.phonebook() else loadPhonebook(settings, scope, onBoxPinLearned) }
    }
    // Recomputed when the Loaded value or the hidden set changes. Entries whose bookName is hidden
    // are left out of every list and name lookup built from this.
    val visibleBook = remember(boxBook, hidden) { boxBook.items.orEmpty().filter { it.bookName !in hidden } }
    LaunchedEffect(visibleBook) {
        // Skipped while no phonebook has been read or after a failed read, so updateKnownNumbers
        // is not called with the empty list of a missing read.
        if (boxBook.items != null) withContext(Dispatchers.IO) { updateKnownNumbers(context, visibleBook, country) }
    }
    LaunchedEffect(contactsAllowed, reload) {
        // Read only while the permission is held, on each reload and whenever the permission turns
        // on.
        if (contactsAllowed) device = withContext(Dispatchers.IO) { loadDeviceContacts(context, country) }
    }

    val bookEntries = remember(visibleBook) { Directory.fromBoxPhonebook(visibleBook) { boxTypeLabel(context.resources, it) } }
    val deviceEntries = remember(device) { Directory.fromDevice(device) }
    val favoriteEntries = remember(favorites.value) { Directory.fromFavorites(favorites.value) }
    // Built anew in each composition. The remember calls keyed on it still hit, since list keys
    // compare by content, not by identity.
    val contactSources = listOf(favoriteEntries, bookEntries, pcContacts.value, deviceEntries)
    // Calls without a name take the one the contacts or an earlier call know.
    val named: (List<DirEntry>) -> List<DirEntry> = { list ->
        val sources = contactSources + listOf(history.value)
        list.map { if (it.name.isNotBlank()) it else it.copy(name = Directory.nameFor(it.number, sources, country)) }
    }
    // History names can also come from earlier calls, since named adds the history itself as the
    // last source.
    val historyEntries = remember(history.value, contactSources) { named(history.value) }
    // Box calls are also keyed on history, because history is one of their name sources.
    val callEntries = remember(boxCalls, contactSources, history.value) { named(boxCalls.items.orEmpty()) }
    // Any digit switches to suggestions and hides chips and search; letters alone keep the lists.
    val dialing = typed.value.any { it.isDigit() }
    // Looked up on every composition, so the name follows each keystroke and goes out with the
    // call.
    val matchedName = Directory.nameFor(typed.value, contactSources, country)
    // Remembered, so rows get the same action objects across compositions as long as these inputs
    // stay equal.
    val onEntry = remember(onFax, onCall, contactSources, country) { ListCallEntryAction(onFax, onCall, contactSources, country) }
    val onStar = remember(scope, context, contactSources, country) {
        ListToggleFavoriteAction(scope, context, contactSources, country, favorites)
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Input is cut to 120 characters. The trailing icon is paste while the field is empty
            // and clear otherwise.
            OutlinedTextField(
                value = typed.value,
                onValueChange = { typed.value = it.take(120) },
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(R.string.phone_number_hint)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                trailingIcon = {
                    if (typed.value.isEmpty()) {
                        IconButton(
                            onClick = {
                                // On the SIP route a pasted SIP address is taken as it is.
                                val sip = if (settings.route == PhoneRoute.SIP) ({}) else null
                                scope.launch { clipboard.pasteNumberFromClipboard({ typed.value = it }, sip) }
                            },
                            modifier = Modifier.testTag("dial_paste"),
                        ) { AppIcon(Icons.Filled.ContentPaste, null) }
                    } else {
                        IconButton(onClick = { typed.value = "" }) { AppIcon(AppIcons.close, stringResource(R.string.phone_delete)) }
                    }
                },
            )
            Spacer(Modifier.width(8.dp))
            FilledIconButton(onClick = PanelCallAction(onCall, matchedName, typed, history)) {
                AppIcon(AppIcons.phone, stringResource(R.string.phone_call))
            }
        }
        val rows: List<DirEntry>
        if (dialing) {
            // Suggestions search the contacts plus the named history and box calls for the typed
            // text; tabs and search do not apply while dialing.
            rows = Directory.suggestions(contactSources + listOf(historyEntries, callEntries), typed.value, country)
        } else {
            Row(Modifier.fillMaxWidth().padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Row(Modifier.weight(1f).horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Choosing a chip stores its enum name at once, which the initial tab reads on
                    // the next start.
                    HomeTab.entries.forEach { t ->
                        AppFilterChip(
                            selected = t == tab,
                            onClick = { tab = t; SettingsStore.setHomeTab(context, t.name) },
                            label = { Text(stringResource(t.label)) },
                        )
                    }
                }
                // Toggles the search field; closing it also drops the query.
                IconButton(onClick = { search = if (search == null) "" else null }) {
                    AppIcon(AppIcons.search, stringResource(R.string.search))
                }
                IconButton(onClick = { reload++ }) { AppIcon(AppIcons.refresh, stringResource(R.string.refresh)) }
            }
            search?.let { q ->
                OutlinedTextField(
                    value = q,
                    onValueChange = { search = it },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    placeholder = { Text(stringResource(R.string.search_hint)) },
                    leadingIcon = { AppIcon(AppIcons.search, null) },
                    trailingIcon = { IconButton(onClick = { search = null }) { AppIcon(AppIcons.close, stringResource(R.string.close)) } },
                    singleLine = true,
                )
            }
            // Every HomeTab has a branch, so a new entry needs one here and one in the empty-note
            // when below.
            val list = when (tab) {
                HomeTab.RECENT -> historyEntries
                HomeTab.BOX_CALLS -> callEntries
                HomeTab.BOX_CONTACTS -> bookEntries
                HomeTab.FAVORITES -> favoriteEntries
                HomeTab.PHONE_CONTACTS -> deviceEntries
            }
            // The search filters only the current tab's list; with search closed the list is shown
            // whole.
            rows = search?.let { Directory.filter(list, "", it) } ?: list
            // Only the two box tabs have a load state. For the others loaded is null, and the
            // error and progress branches never match.
            val loaded = when (tab) {
                HomeTab.BOX_CALLS -> boxCalls
                HomeTab.BOX_CONTACTS -> boxBook
                else -> null
            }
            // Phonebook actions show only once a read has succeeded and items are present.
            if (tab == HomeTab.BOX_CONTACTS && settings.hasBox && boxBook.items != null) {
                Row(Modifier.padding(horizontal = 8.dp)) {
                    TextButton(onClick = { editing = null; editorOpen = true }) {
                        AppIcon(AppIcons.personAdd, null, Modifier.size(18.dp))
                        Text(stringResource(R.string.box_contact_new), Modifier.padding(start = 6.dp))
                    }
                    TextButton(onClick = { syncOpen = true }) {
                        AppIcon(AppIcons.sync, null, Modifier.size(18.dp))
                        Text(stringResource(R.string.sync_title), Modifier.padding(start = 6.dp))
                    }
                    // Counted over all books, hidden ones included, so a hidden book can be shown
                    // again.
                    if (boxBook.items.orEmpty().map { it.bookName }.distinct().size > 1) {
                        TextButton(onClick = { booksOpen = true }) { Text(stringResource(R.string.phonebooks_button)) }
                    }
                }
            }
            val note: @Composable (Int) -> Unit = { HintText(stringResource(it), Modifier.padding(16.dp)) }
            when {
                // The first match wins: missing box login, then a read error with retry, then the
                // contacts permission, then progress, then an empty note. A failed read therefore
                // shows its error rather than the empty note.
                tab.needsBox && !settings.hasBox -> note(R.string.box_needs_login)
                loaded?.error != null -> Column(Modifier.padding(16.dp)) {
                    Text(loaded.error, color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = { reload++ }) { Text(stringResource(R.string.retry)) }
                }
                tab == HomeTab.PHONE_CONTACTS && !contactsAllowed -> Column(Modifier.padding(16.dp)) {
                    HintText(stringResource(R.string.contacts_permission_text))
                    TextButton(onClick = { askContacts.launch(Manifest.permission.READ_CONTACTS) }) {
                        Text(stringResource(R.string.contacts_permission_button))
                    }
                }
                loaded?.loading == true -> LinearProgressIndicator(Modifier.fillMaxWidth().padding(16.dp))
                // Tests the tab's list before the search filter, so a search without hits shows no
                // note. An empty recent list shows nothing.
                list.isEmpty() -> when (tab) {
                    HomeTab.BOX_CALLS -> note(R.string.box_calls_empty)
                    HomeTab.BOX_CONTACTS -> note(R.string.box_contacts_empty)
                    HomeTab.FAVORITES -> note(R.string.favorites_empty)
                    HomeTab.PHONE_CONTACTS -> note(R.string.phone_contacts_empty)
                    HomeTab.RECENT -> {}
                }
            }
        }
        // The more button appears only on box contacts outside dialing, while a long press sets
        // menuFor on every tab.
        val onMore: ((DirEntry) -> Unit)? = if (!dialing && tab == HomeTab.BOX_CONTACTS) { e -> menuFor = e } else null
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            // Items are addressed by index into rows. The notes callback is turned into one taking
            // an entry and passing its callId.
            items(rows.size, contentType = EntryListContentTypeSelector(EntryListNoContentType, rows)) { i ->
                EntryItemContent(
                    rows, i, favorites.value, country, onEntry, { menuFor = it }, onStar,
                    onOpenNotes?.let { open -> { e: DirEntry -> open(e.callId) } }, onMore,
                )
            }
        }
    }

    // Edit closes the menu first, then opens the editor with the contact's group. Any change bumps
    // reload.
    menuFor?.let { entry ->
        BoxContactMenu(
            settings, entry, bookEntries,
            onEdit = { group -> menuFor = null; editing = group; editorOpen = true },
            onChanged = { reload++ },
            onDismiss = { menuFor = null },
        )
    }
    if (editorOpen) {
        // The editor and sync dialogs close on any result and reload only when they report a
        // change.
        BoxContactEditor(settings, editing) { changed ->
            editorOpen = false
            if (changed) reload++
        }
    }
    if (syncOpen) {
        PhonebookSyncDialog(settings, boxBook.items.orEmpty()) { changed ->
            syncOpen = false
            if (changed) reload++
        }
    }
    if (booksOpen) {
        // Offers every distinct book name along with the current hidden set. The choice takes
        // effect in memory at once and is stored for the next start.
        PhonebookFilter(boxBook.items.orEmpty().map { it.bookName }.distinct(), hidden) { chosen ->
            booksOpen = false
            hidden = chosen
            SettingsStore.setHiddenPhonebooks(context, chosen)
        }
    }
}
