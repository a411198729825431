/*
 * Builds the mail settings in Compose: an entry card opens a screen that loads the SMTP config and
 * the mail preferences once, keeps every edit in local state, and writes both back only when Save
 * runs. Config and preferences survive recreation through list savers. The port is held as
 * separate text, and current() merges it in before tests, saves and the canSend check.
 * MailGlue.forwardAllowed() gates forwarding: when it is false, the switch and the field open the
 * upsell and saving forces forwarding off. The mail-app chooser loads the apps off the main thread
 * and shows only when there are at least two.
 */
package com.obbelia.frittenfax.ui

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.mail.MailApp
import com.obbelia.frittenfax.mail.MailConfig
import com.obbelia.frittenfax.mail.MailGlue
import com.obbelia.frittenfax.mail.MailPreferences
import com.obbelia.frittenfax.mail.MailPrefs
import com.obbelia.frittenfax.mail.MailProviders
import com.obbelia.frittenfax.mail.MailStore
import com.obbelia.frittenfax.mail.MailTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Speichert die Mail-Einstellungen als Liste, damit sie das Neuerstellen der Seite überstehen.
private val MailConfigSaver: Saver<MailConfig, Any> = listSaver<MailConfig, Any>(
    save = { listOf(it.enabled, it.host, it.port, it.security.name, it.user, it.password, it.from, it.to) },
    restore = {
        MailConfig(
            enabled = it[0] as Boolean, host = it[1] as String, port = it[2] as Int,
            security = MailConfig.Security.valueOf(it[3] as String), user = it[4] as String,
            password = it[5] as String, from = it[6] as String, to = it[7] as String,
        )
    },
)

/**
 * Same scheme as MailConfigSaver, applied to the preferences. save and restore must use the same
 * eight positions in the same order. A new MailPreferences field has to be added to both lists at
 * the same index, or restore casts the wrong element.
 */
private val MailPrefsSaver: Saver<MailPreferences, Any> = listSaver<MailPreferences, Any>(
    save = {
        listOf(it.senderName, it.signature, it.noticeByDefault, it.noticeText, it.copyToSelf, it.replyTo, it.useMailApp, it.mailApp)
    },
    restore = {
        MailPreferences(
            senderName = it[0] as String, signature = it[1] as String,
            noticeByDefault = it[2] as Boolean, noticeText = it[3] as String,
            copyToSelf = it[4] as Boolean, replyTo = it[5] as String,
            useMailApp = it[6] as Boolean, mailApp = it[7] as String,
        )
    },
)

/** Auswahl der Mail-App — nur sichtbar, wenn es mehrere gibt. */
@Composable
fun MailAppChoice(selected: String, onSelect: (String) -> Unit) {
    // Captured here because loadMailApps runs inside the producer coroutine, where the composition
    // local cannot be read.
    val context = LocalContext.current
    // Starts with an empty list, so the first frames return early below. The list is replaced once
    // the IO load finishes. With no keys, the load runs once each time this composable enters the
    // composition.
    val apps by produceState(emptyList<MailApp>()) {
        value = withContext(Dispatchers.IO) { loadMailApps(context) }
    }
    // With zero or one app there is nothing to choose, so the whole group disappears, heading
    // included.
    if (apps.size < 2) return
    // selectableGroup marks the rows below as one radio group for accessibility services.
    Column(Modifier.selectableGroup()) {
        Text(
            stringResource(R.string.mail_app_choice),
            modifier = Modifier.padding(bottom = 4.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
        // The "ask" row stands for the empty string. It is checked whenever the stored package is
        // not among the loaded apps, so a package that is no longer listed also shows as "ask".
        MailAppOption(
            label = stringResource(R.string.mail_app_ask),
            icon = null,
            selected = apps.none { it.packageName == selected },
            onClick = { onSelect("") },
        )
        // Each row passes its package name up. The caller owns the selection and feeds it back in
        // as selected.
        apps.forEach { app ->
            MailAppOption(
                label = app.label,
                icon = app.icon,
                selected = app.packageName == selected,
                onClick = { onSelect(app.packageName) },
            )
        }
    }
}

/**
 * One radio row. The whole row is the click target through selectable with the RadioButton role,
 * and its 48dp minimum height sets the touch size.
 */
@Composable
private fun MailAppOption(
    label: String,
    icon: Drawable?,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .selectable(selected, onClick = onClick, role = Role.RadioButton),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick is null because the row handles the click. This avoids a second handler and a
        // second focus stop.
        RadioButton(selected = selected, onClick = null)
        if (icon != null) {
            // Draws the drawable once at 96×96 pixels and caches the result per drawable, so
            // recomposition does not redraw it. It is then shown at 28dp.
            val bitmap = remember(icon) { icon.toBitmap(96, 96).asImageBitmap() }
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier.padding(start = 12.dp).size(28.dp),
            )
        }
        // weight(1f) gives the label all the width left after the radio and the icon.
        Text(label, modifier = Modifier.padding(start = 12.dp).weight(1f), style = MaterialTheme.typography.bodyLarge)
    }
}

/** Einstieg in die Mail-Einstellungen. */
@Composable
fun MailSettingsEntry(onOpen: () -> Unit, modifier: Modifier = Modifier) {
    // Holds no state: it shows a hint and a full-width button that only calls onOpen.
    GroupCard(modifier = modifier) {
        HintText(
            stringResource(R.string.mail_settings_entry_text),
        )
        Button(
            onClick = onOpen,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.mail_settings_title)) }
    }
}

/**
 * The full editor. Back only calls onClose, so edits are discarded unless Save ran. A null
 * onHistory hides the history button.
 */
@Composable
fun MailSettingsScreen(onClose: () -> Unit, onHistory: (() -> Unit)?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val appContext = context.applicationContext
    val scope = rememberCoroutineScope()
    // Both stores get the application context and are created once per composition, so they never
    // hold the Activity.
    val mailStore = remember { MailStore(appContext) }
    val mailPrefs = remember { MailPrefs(appContext) }

    // Saveable, so after recreation the effect below sees true and does not reload, which would
    // overwrite the restored edits.
    var loaded by rememberSaveable { mutableStateOf(false) }
    var config by rememberSaveable(stateSaver = MailConfigSaver) { mutableStateOf(MailConfig()) }
    var prefs by rememberSaveable(stateSaver = MailPrefsSaver) { mutableStateOf(MailPreferences()) }
    // Kept as text so the field can be empty or hold a partial number while typing. "587" shows
    // only until the load replaces it.
    var port by rememberSaveable { mutableStateOf("587") }
    // These use plain remember and are lost on recreation. The effect reloads templates and
    // lastError, while message, busy and the dialog flag start fresh.
    var templates by remember { mutableStateOf<List<MailTemplate>>(emptyList()) }
    var lastError by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    var warnForward by remember { mutableStateOf(false) }
    // Resolved during composition because the click and coroutine lambdas below cannot call
    // stringResource.
    val testOk = stringResource(R.string.settings_mail_test_ok)
    val incomplete = stringResource(R.string.settings_mail_incomplete)
    val savedMsg = stringResource(R.string.mail_settings_saved)
    // Passing "%s" as the argument keeps a literal %s placeholder in the text. format() later
    // fills it with the real host, and the same is done with testFailed and the error text.
    val hostChanged = stringResource(R.string.settings_mail_host_changed, "%s")
    val testFailed = stringResource(R.string.settings_mail_test_failed, "%s")
    // The Unit key runs this once each time the screen enters the composition, including after
    // recreation.
    LaunchedEffect(Unit) {
        // Nur beim ersten Öffnen laden, sonst gingen ungespeicherte Eingaben verloren.
        if (!loaded) {
            // Config comes first, because the port text below is derived from the loaded config.
            config = mailStore.load()
            prefs = mailPrefs.load()
            port = config.port.toString()
            loaded = true
        }
        // Outside the loaded check, so templates are always read fresh, even after recreation.
        templates = mailPrefs.templates()
        // Liegt noch etwas zur Weiterleitung an, zeigt die Zeile den letzten Fehler.
        lastError = if (mailStore.pending().isEmpty()) {
            ""
        } else {
            // Among the failed log entries, the latest by time supplies the error. For example,
            // failures at time 10 with "A" and time 20 with "B" give "B". With no failed entries
            // the result is empty.
            mailPrefs.forwardLog().values
                .filter { !it.ok }
                .maxByOrNull { it.time }?.error.orEmpty()
        }
    }
    // Read on every recomposition. It drives the forwarding switch, the field, the error line and
    // what Save stores.
    val allowForward = MailGlue.forwardAllowed()

    // Die Einstellungen mit dem eingegebenen Port.
    fun current() = config.copy(port = port.toIntOrNull() ?: config.port)

    // The snapshot is taken before launch, so edits made while the coroutine runs do not change
    // what gets written.
    val saveAll: () -> Unit = {
        val snapshot = current()
        scope.launch {
            // Without permission, forwarding is always stored as off, whatever the switch state
            // was.
            val toSave = if (allowForward) snapshot else snapshot.copy(enabled = false)
            // Completeness blocks saving only when forwarding is on. On this path neither store is
            // written, the preferences included.
            if (toSave.enabled && !toSave.isComplete()) {
                message = incomplete
                return@launch
            }
            // Config is written before the preferences. Afterwards the state takes the saved
            // value, which normalizes the port text: "0587" becomes "587", and an empty field
            // falls back to the previous config.port.
            mailStore.save(toSave)
            mailPrefs.save(prefs)
            config = toSave
            port = toSave.port.toString()
            message = savedMsg
        }
    }

    // imePadding keeps the focused fields above the soft keyboard.
    Column(modifier.fillMaxSize().imePadding()) {
        ScreenTopBar(
            title = stringResource(R.string.mail_settings_title),
            onClose = onClose,
            actions = {
                if (onHistory != null) {
                    // Shown only when the caller passes a history callback.
                    TextButton(onClick = onHistory) { Text("Verlauf") }
                }
                if (loaded) {
                    // Appears only after loading, so default values can never be saved over the
                    // stored settings. It gets !busy as its last argument, which ties it to a
                    // running connection test.
                    HeaderButton(
                        stringResource(R.string.fx_settings_save),
                        saveAll,
                        Modifier.padding(end = 4.dp),
                        true,
                        !busy,
                    )
                }
            },
        )
        // Until loading finishes only the top bar shows. return@Column leaves just this content
        // lambda.
        if (!loaded) return@Column
        // A single status line that test, save and the switches all write to or clear.
        message?.let {
            Text(it, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), color = MaterialTheme.colorScheme.primary)
        }
        // weight(1f) gives the scroll area whatever height is left below the bar and the message.
        Column(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Computed from the current edits, including the typed port, so the identity and
            // default fields appear and vanish as the user types.
            val canSend = current().canSend
            SettingsCard(
                title = stringResource(R.string.mail_settings_server),
                content = {
                    HintText(stringResource(R.string.mail_settings_server_text))
                    // Zur Adresse wird der passende Anbieter vorgeschlagen,
                    // solange noch kein Server eingetragen ist.
                    MailGlue.TextField(
                        config.from,
                        { value ->
                            config = config.copy(from = value)
                            // A suggestion applies only while the host is blank. Once a host is
                            // set, typing the address changes only from. The suggestion sets
                            // STARTTLS and the provider's port.
                            val preset = MailProviders.suggest(value)
                            if (preset != null && config.host.isBlank()) {
                                config = config.copy(
                                    host = preset.host,
                                    security = MailConfig.Security.STARTTLS,
                                )
                                port = preset.port.toString()
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("E-Mail-Adresse") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        singleLine = true,
                    )
                    MailGlue.TextField(
                        config.host,
                        { config = config.copy(host = it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("SMTP-Server") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        singleLine = true,
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The switch is on for every security mode except NONE.
                        Switch(
                            checked = config.security != MailConfig.Security.NONE,
                            onCheckedChange = { secure ->
                                config = config.copy(
                                    security = if (secure) MailConfig.Security.STARTTLS
                                    else MailConfig.Security.NONE,
                                )
                                // Den typischen Port nachziehen; ein eigener Port bleibt.
                                if (port.isBlank() || port == "25" || port == "465") {
                                    // Only a blank port, 25 or 465 is replaced. For example, "25"
                                    // with the switch turned on becomes "465", while "587" turned
                                    // off stays "587".
                                    port = if (!secure) "25" else "465"
                                }
                            },
                        )
                        Spacer(Modifier.width(12.dp))
                        Text(stringResource(R.string.settings_mail_secure))
                    }
                    if (config.security == MailConfig.Security.NONE) {
                        // Stays visible as long as the security mode is NONE.
                        HintText(
                            stringResource(R.string.settings_mail_insecure_warning),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                    MailGlue.TextField(
                        port,
                        { port = it.filter(Char::isDigit).take(5) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Port") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                    )
                    MailGlue.TextField(
                        config.user,
                        { config = config.copy(user = it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Benutzername") },
                        singleLine = true,
                    )
                    MailGlue.TextField(
                        config.password,
                        { config = config.copy(password = it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Passwort") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        singleLine = true,
                    )
                    HintText(stringResource(R.string.settings_mail_fritzbox_hint))
                    Button(
                        onClick = {
                            // Ohne Empfänger geht der Test an die eigene Adresse.
                            val tested = current().let { if (it.to.isBlank()) it.copy(to = it.from) else it }
                            if (!tested.isComplete()) {
                                // The check covers the tested copy, so a blank recipient does not
                                // count as missing when a sender address exists.
                                message = incomplete
                            } else {
                                // busy disables both this button and Save until the coroutine
                                // ends. message is cleared so no old result stays visible.
                                busy = true
                                message = null
                                scope.launch {
                                    try {
                                        // testConnection returns the host it actually used, and a
                                        // differing value is treated as a server change.
                                        val usedHost = MailGlue.testConnection(context, tested)
                                        if (usedHost != tested.host) {
                                            // Copies the config as it is when the test ends, not
                                            // the tested copy. The new host goes into the edits
                                            // only and is stored on the next Save.
                                            config = config.copy(host = usedHost)
                                            message = hostChanged.format(usedHost)
                                        } else {
                                            message = testOk
                                        }
                                    } catch (e: Exception) {
                                        // Any Exception becomes a message with its text, and a
                                        // null message text gives an empty insertion.
                                        message = testFailed.format(e.message.orEmpty())
                                    }
                                    // Runs after both the success path and the catch, so the
                                    // buttons are enabled again.
                                    busy = false
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy,
                    ) { Text("Verbindung testen") }
                },
            )

            // The forwarding card. Its hint slot shows a "PRO" label next to the title.
            SettingsCard(
                title = stringResource(R.string.settings_mail_title),
                hint = { Text("PRO", style = MaterialTheme.typography.labelSmall) },
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f).padding(end = 12.dp)) {
                        Text(stringResource(R.string.settings_mail_switch))
                        HintText(stringResource(R.string.settings_mail_hint))
                    }
                    // Shown off whenever forwarding is not allowed, even if the loaded config has
                    // it enabled.
                    Switch(
                        checked = config.enabled && allowForward,
                        onCheckedChange = { on ->
                            if (!allowForward) {
                                // Without permission a tap only opens the upsell and config stays
                                // unchanged. The status line is still cleared below.
                                MailGlue.showForwardUpsell()
                            } else if (on) {
                                // Turning on only opens the dialog; only its confirm button sets
                                // enabled. Turning off applies at once.
                                warnForward = true
                            } else {
                                config = config.copy(enabled = false)
                            }
                            message = null
                        },
                    )
                }
                // The Box lets an overlay cover the field exactly.
                Box {
                    MailGlue.TextField(
                        config.to,
                        { config = config.copy(to = it) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = allowForward,
                        label = { Text("Weiterleiten an") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        singleLine = true,
                    )
                    // Gesperrtes Feld: ein Tippen darauf zeigt das Angebot.
                    if (!allowForward) {
                        // The field is disabled, so this overlay catches the taps. matchParentSize
                        // sizes it to the field without growing the Box.
                        Box(Modifier.matchParentSize().clickable { MailGlue.showForwardUpsell() })
                    }
                }
                // Shown only when forwarding is allowed and the effect found a failed entry while
                // items are pending.
                if (allowForward && lastError.isNotBlank()) {
                    HintText(
                        stringResource(R.string.mail_forward_last_error, lastError),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }

            // Dismissing and cancelling both leave enabled unchanged; only confirm switches it on.
            if (warnForward) {
                AlertDialog(
                    onDismissRequest = { warnForward = false },
                    confirmButton = {
                        TextButton(
                            onClick = {
                                warnForward = false
                                config = config.copy(enabled = true)
                            },
                        ) { Text("Einschalten") }
                    },
                    dismissButton = {
                        TextButton(onClick = { warnForward = false }) { Text(stringResource(android.R.string.cancel)) }
                    },
                    title = { Text("Weiterleitung einschalten?") },
                    text = { Text("Eingehende Faxe werden dann per E-Mail weitergeleitet.") },
                )
            }

            // Identity fields edit prefs only; nothing here touches config.
            SettingsCard(
                title = stringResource(R.string.mail_settings_identity),
                content = {
                    // Absender-Name und Antwortadresse nur beim eigenen Senden-Weg.
                    if (canSend) {
                        // When hidden, the stored sender name is kept in prefs and saved
                        // unchanged.
                        MailGlue.TextField(
                            prefs.senderName,
                            { prefs = prefs.copy(senderName = it) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Absender-Name") },
                            singleLine = true,
                        )
                    }
                    MailGlue.TextField(
                        prefs.signature,
                        { prefs = prefs.copy(signature = it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Signatur") },
                        minLines = 3,
                    )
                    if (canSend) {
                        // Same as the sender name: hidden, not cleared.
                        MailGlue.TextField(
                            prefs.replyTo,
                            { prefs = prefs.copy(replyTo = it) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Antwort an") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                            singleLine = true,
                        )
                    }
                },
            )

            // Default options. All values here go into prefs and are stored by Save.
            SettingsCard(
                title = stringResource(R.string.mail_settings_defaults),
                content = {
                    // Kopie und App-Wahl nur, wenn selbst gesendet werden kann.
                    if (canSend) {
                        // Both switches are hidden when canSend is false. Their values stay in
                        // prefs.
                        SettingsSwitch(prefs.copyToSelf, stringResource(R.string.mail_copy_self)) { prefs = prefs.copy(copyToSelf = it) }
                        SettingsSwitch(prefs.useMailApp, stringResource(R.string.mail_settings_use_app)) { prefs = prefs.copy(useMailApp = it) }
                    }
                    if (prefs.useMailApp || !canSend) {
                        // The chooser shows when the mail-app route is chosen or when direct
                        // sending is not possible.
                        HintText(stringResource(R.string.mail_way_app_hint))
                        // The chooser hides itself with fewer than two apps, and then only the
                        // hint remains.
                        MailAppChoice(
                            selected = prefs.mailApp,
                            onSelect = { prefs = prefs.copy(mailApp = it) },
                        )
                    }
                    SettingsSwitch(prefs.noticeByDefault, stringResource(R.string.mail_notice)) { prefs = prefs.copy(noticeByDefault = it) }
                    val defaultNotice = stringResource(R.string.mail_notice_default_text)
                    MailGlue.TextField(
                        prefs.noticeText,
                        { prefs = prefs.copy(noticeText = it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Hinweistext") },
                        placeholder = { Text(defaultNotice) },
                        minLines = 3,
                    )
                },
            )

            SettingsCard(
                title = stringResource(R.string.mail_settings_templates),
                content = {
                    if (templates.isEmpty()) {
                        // Shown only for an empty list. The loop below then draws nothing.
                        HintText(stringResource(R.string.mail_settings_templates_none))
                    }
                    templates.forEach { template ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // weight(1f) pushes the delete button to the right edge.
                            Text(template.name, Modifier.weight(1f))
                            TextButton(
                                onClick = {
                                    scope.launch {
                                        // Deletes at once, without waiting for Save. The list is
                                        // then reread from the store rather than edited locally.
                                        mailPrefs.deleteTemplate(template)
                                        templates = mailPrefs.templates()
                                    }
                                },
                            ) { Text("Löschen") }
                        }
                    }
                },
            )

            // Extra space by FloatingMicClearance so the last card can scroll clear of whatever
            // overlaps the bottom.
            Spacer(Modifier.height(FloatingMicClearance))
        }
    }

}

/**
 * Eine Einstellungs-Karte: Überschrift, ein optionaler Zusatz rechts daneben
 * und darunter der Inhalt.
 */
@Composable
private fun SettingsCard(
    title: String,
    hint: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    // A card with 16dp inner padding and 12dp between the title row and each content child.
    FaxCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    title,
                    Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Drawn after the weighted title, so the hint sits at the right edge.
                hint()
            }
            content()
        }
    }
}

/**
 * Maps the argument order used on this screen onto OptionSwitch's named parameters.
 */
@Composable
private fun SettingsSwitch(checked: Boolean, title: String, onChange: (Boolean) -> Unit) {
    OptionSwitch(title = title, checked = checked, onCheckedChange = onChange)
}
