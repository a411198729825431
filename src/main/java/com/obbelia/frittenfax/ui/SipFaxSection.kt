/*
 * Builds the settings card that picks the route, box (CAPI) or SIP line, and edits, saves and
 * tests the SIP account. SipFaxSection loads the stored transport and SipFaxConfig once in a
 * LaunchedEffect, holds every field in Compose state, and renders nothing until that load has
 * finished. Every edit clears the saved flag. Saving and the connection test both first ask
 * SipPhoneGuard whether the config clashes with the phone's own account. The test then passes a
 * freshly built config and the typed or stored password to checkRegistration on the IO dispatcher.
 * The stored password is never put back into a field; only the fact that one exists is shown.
 */
package com.obbelia.frittenfax.ui

import android.net.ConnectivityManager

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fax.FaxTransport
import com.obbelia.frittenfax.fax.SipFaxConfig
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fax.SipFaxTemplate
import com.obbelia.frittenfax.fax.SipPhoneGuard
import com.obbelia.frittenfax.phone.SipUserAgent
import com.obbelia.frittenfax.phone.T38Mode
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField

import java.net.InetAddress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** String-Ressource mit dem Namen der Vorlage. */
internal fun sipTemplateName(t: SipFaxTemplate): Int = when (t) {
    // Maps each template to its display-name string resource; the when has no else branch, so a
    // new SipFaxTemplate entry must get its own branch here.
    SipFaxTemplate.FRITZBOX -> R.string.sipfax_tpl_fritzbox
    SipFaxTemplate.SIPGATE -> R.string.sipfax_tpl_sipgate
    SipFaxTemplate.EASYBELL -> R.string.sipfax_tpl_easybell
    SipFaxTemplate.TELEKOM -> R.string.sipfax_tpl_telekom
    SipFaxTemplate.OTHER -> R.string.sipfax_tpl_other
}

/** Testet die SIP-Registrierung und liefert den Statustext. */
internal fun checkRegistration(
    config: SipFaxConfig,
    password: String,
    natText: String,
    homeNoTlsText: String,
    dns: () -> List<InetAddress>,
): String {
    // A new agent is created for each check, from the config's account with the password passed in
    // separately; the dns supplier is handed through unchanged.
    val agent = SipUserAgent(config.account(password), dns)
    try {
        // If start fails, the result is the homeNoTls text when the agent set that flag, otherwise
        // its own regText; the finally block still stops the agent on this early return.
        if (!agent.start()) {
            return if (agent.homeNoTls) homeNoTlsText else agent.regText
        }
        // The call is synchronous with 8_000 as its limit and this function is not suspending, so
        // callers must run it off the main thread, as SipFaxSection does with Dispatchers.IO.
        val registered = agent.waitRegistered(8_000)
        // Öffentliche Adresse (NAT) wird an den Statustext angehängt.
        val nat = agent.publicAddress
            ?.let { " · " + natText.format(it.first, it.second) }
            .orEmpty()
        // The NAT suffix is only appended on success. It stays empty when publicAddress is null;
        // otherwise natText is formatted with the pair's first and second parts, giving regText +
        // " · " + the formatted text.
        return if (registered) agent.regText + nat else agent.regText
    } finally {
        // Runs on every exit path, including an exception from start or waitRegistered, so the
        // agent is always stopped, with 1500 passed as its limit.
        agent.stop(1500)
    }
}

/**
 * Eingangsroute in den Einstellungen: Box oder SIP-Leitung. Nur bei SIP
 * erscheint der Konfigurationsblock mit Verbindungstest.
 */
@Composable
fun SipFaxSection(
    modifier: Modifier = Modifier,
    saveActions: SettingsSaveActions? = null,
) {
    val context = LocalContext.current
    val app = context.applicationContext
    // One SipFaxSettings per composition, built on the application context rather than the
    // activity.
    val settings = remember { SipFaxSettings(app) }
    val scope = rememberCoroutineScope()

    // Passwort wird nur als Vorhanden-Flag geladen, nie im Klartext ins UI.
    var loaded by remember { mutableStateOf(false) }
    // The rememberSaveable fields survive configuration changes. loaded, passwordStored, checking,
    // result and saved use plain remember and start fresh, so the load below runs again.
    var transport by rememberSaveable { mutableStateOf(FaxTransport.CAPI) }
    var server by rememberSaveable { mutableStateOf("") }
    var user by rememberSaveable { mutableStateOf("") }
    var authUser by rememberSaveable { mutableStateOf("") }
    var proxy by rememberSaveable { mutableStateOf("") }
    // Starts empty and holds only what the user types; it is emptied again after a successful
    // save.
    var password by rememberSaveable { mutableStateOf("") }
    var passwordStored by remember { mutableStateOf(false) }
    var secure by rememberSaveable { mutableStateOf(false) }
    // T.38-Modus: ACCEPT ist der Standard.
    var t38 by rememberSaveable { mutableStateOf(T38Mode.ACCEPT) }
    var receive by rememberSaveable { mutableStateOf(false) }
    // Kept as text for the field; config() turns it into a number.
    var ring by rememberSaveable { mutableStateOf("8") }
    var receiveMobile by rememberSaveable { mutableStateOf(false) }
    var checking by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf<String?>(null) }
    var guide by rememberSaveable { mutableStateOf(false) }
    var saved by remember { mutableStateOf(false) }

    // Aktueller Stand der Eingabefelder; Klingeldauer auf 0..30 s begrenzt.
    fun config() = SipFaxConfig(
        server = server,
        user = user,
        authUser = authUser,
        proxy = proxy,
        secure = secure,
        t38 = t38,
        receive = receive,
        ringSeconds = ring.toIntOrNull()?.coerceIn(0, 30) ?: 8,
        receiveMobile = receiveMobile,
    )

    // Runs once each time the section enters composition. It reads the transport and config,
    // records only whether a password exists, and runs the phone-conflict check on the IO
    // dispatcher.
    LaunchedEffect(Unit) {
        transport = settings.transport()
        val c = settings.load()
        server = c.server
        user = c.user
        authUser = c.authUser
        proxy = c.proxy
        secure = c.secure
        t38 = c.t38
        receive = c.receive
        ring = c.ringSeconds.toString()
        receiveMobile = c.receiveMobile
        passwordStored = settings.password().isNotEmpty()
        val conflict = withContext(Dispatchers.IO) {
            SipPhoneGuard.conflict(c)
        }
        // A conflict found during loading is shown at once as the result text, before the user
        // does anything.
        if (conflict) {
            result = app.getString(R.string.sipfax_same_as_phone)
        }
        // Set last, so the UI first appears with every field already filled from storage.
        loaded = true
    }
    // Until loading finishes nothing is composed, and no save action is registered with
    // saveActions.
    if (!loaded) return

    FaxCard(modifier) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Route: Box oder SIP-Leitung — Default ist die Box.
            Column(Modifier.selectableGroup()) {
                // Picking a route updates state at once and persists it in its own coroutine,
                // apart from the save button; it leaves saved untouched.
                listOf(
                    FaxTransport.CAPI to R.string.sipfax_route_box,
                    FaxTransport.SIP to R.string.sipfax_route_sip,
                ).forEach { (t, label) ->
                    OptionRadio(
                        title = stringResource(label),
                        selected = transport == t,
                        onClick = {
                            transport = t
                            scope.launch { settings.saveTransport(t) }
                        },
                    )
                }
            }
            HintText(stringResource(R.string.sipfax_route_hint))

            // Returning from the Column lambda skips all SIP controls when the box route is
            // chosen; the route radios and their hint stay visible.
            if (transport != FaxTransport.SIP) return@Column

            // Vorlage: übernimmt Server und TLS-Einstellung des Anbieters.
            SubTitle(stringResource(R.string.sipfax_template))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A chip counts as selected when server equals that template's server, so typing a
                // matching server by hand also selects it. OTHER is never shown as selected.
                SipFaxTemplate.entries.forEach { tpl ->
                    FaxFilterChip(
                        selected = tpl != SipFaxTemplate.OTHER && server == tpl.server,
                        onClick = {
                            if (tpl != SipFaxTemplate.OTHER) {
                                // Only server and the secure flag are taken from the template;
                                // user, auth user, proxy and password stay as typed. Clicking
                                // OTHER changes nothing but saved.
                                server = tpl.server
                                secure = tpl.secure
                            }
                            saved = false
                        },
                        label = { Text(stringResource(sipTemplateName(tpl))) },
                    )
                }
            }
            HintText(stringResource(R.string.sipfax_template_hint))

            VoiceOutlinedTextField(
                value = server,
                onValueChange = { server = it; saved = false },
                label = { Text(stringResource(R.string.sipfax_server)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                modifier = Modifier.fillMaxWidth(),
            )

            VoiceOutlinedTextField(
                value = user,
                onValueChange = { user = it; saved = false },
                label = { Text(stringResource(R.string.sipfax_user)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            VoiceOutlinedTextField(
                value = authUser,
                onValueChange = { authUser = it; saved = false },
                label = { Text(stringResource(R.string.sipfax_auth_user)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            // While a password is stored and the field is empty, the label switches to the stored
            // text. Leaving the field empty keeps the stored password for both save and test.
            VoiceOutlinedTextField(
                value = password,
                onValueChange = { password = it; saved = false },
                label = {
                    Text(
                        stringResource(
                            if (passwordStored && password.isEmpty()) R.string.sipfax_password_stored
                            else R.string.sipfax_password,
                        ),
                    )
                },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )

            VoiceOutlinedTextField(
                value = proxy,
                onValueChange = { proxy = it; saved = false },
                label = { Text(stringResource(R.string.sipfax_proxy)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                modifier = Modifier.fillMaxWidth(),
            )

            // secure is also overwritten whenever a template chip other than OTHER is clicked.
            OptionSwitch(
                title = stringResource(R.string.sipfax_secure),
                checked = secure,
                onCheckedChange = { secure = it; saved = false },
                subtitle = stringResource(R.string.sipfax_secure_hint),
            )

            SubTitle(stringResource(R.string.sipfax_t38))
            // The list order sets the display order; a choice is only state until it is saved.
            Column(Modifier.selectableGroup()) {
                listOf(
                    T38Mode.OFF to R.string.sipfax_t38_off,
                    T38Mode.ACCEPT to R.string.sipfax_t38_accept,
                    T38Mode.REQUEST to R.string.sipfax_t38_request,
                ).forEach { (mode, label) ->
                    OptionRadio(
                        title = stringResource(label),
                        selected = t38 == mode,
                        onClick = {
                            t38 = mode
                            saved = false
                        },
                    )
                }
            }

            SubTitle(stringResource(R.string.sipfax_receive_title))
            OptionSwitch(
                title = stringResource(R.string.sipfax_receive),
                checked = receive,
                onCheckedChange = { receive = it; saved = false },
                subtitle = stringResource(R.string.sipfax_receive_hint),
            )
            // Shown whether receiving is on or off.
            HintText(
                stringResource(R.string.sipfax_receive_warning),
                color = MaterialTheme.colorScheme.error,
            )
            // Ring time and mobile reception only appear while receiving is on, but config()
            // includes their values either way.
            if (receive) {
                // Keeping the last two digits means a third digit typed after "12" gives "23".
                // config() then clamps to 0..30, so "45" becomes 30, and an empty field falls back
                // to 8.
                VoiceOutlinedTextField(
                    value = ring,
                    onValueChange = {
                        // Nur Ziffern, höchstens zwei Stellen.
                        ring = it.filter(Char::isDigit).takeLast(2)
                        saved = false
                    },
                    label = { Text(stringResource(R.string.sipfax_ring)) },
                    supportingText = { Text(stringResource(R.string.sipfax_ring_hint)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth(),
                )
                OptionSwitch(
                    title = stringResource(R.string.sipfax_receive_mobile),
                    checked = receiveMobile,
                    onCheckedChange = { receiveMobile = it; saved = false },
                    subtitle = stringResource(R.string.sipfax_receive_mobile_hint),
                )
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Leere Pflichtfelder gelten als "nichts zu speichern";
                // nur halb ausgefüllt oder Konflikt mit dem Telefon scheitert.
                val saveSection: () -> Boolean = saveSection@{
                    // Both required fields blank counts as nothing to save: it reports success
                    // without writing anything.
                    if (server.isBlank() && user.isBlank()) return@saveSection true
                    // Exactly one of the two filled is rejected, and no message is set.
                    if (server.isBlank() || user.isBlank()) return@saveSection false
                    // The clash check runs on the sanitized config. It clears saved and shows the
                    // warning instead of writing.
                    if (SipPhoneGuard.conflict(config().sanitized())) {
                        saved = false
                        result = app.getString(R.string.sipfax_same_as_phone)
                        return@saveSection false
                    }
                    // Clears an old warning or test result before saving.
                    result = null
                    // The write is asynchronous, so the lambda returns true before storage
                    // finishes. A typed password is saved, then dropped from state, and
                    // passwordStored is set; saved becomes true only after that.
                    scope.launch {
                        settings.saveConfig(config())
                        if (password.isNotEmpty()) {
                            settings.savePassword(password)
                            passwordStored = true
                            password = ""
                        }
                        // The receiver runs or stops as the saved line says.
                        syncReceive(app)
                        saved = true
                    }
                    true
                }
                // With a shared saveActions, the lambda is put under the key "sipfax" each time
                // this composes, replacing the previous entry; without one, a local button calls
                // it.
                if (saveActions != null) {
                    saveActions["sipfax"] = saveSection
                } else {
                    // Disabled unless both server and user are filled, so from here only the
                    // conflict branch or a real save can run.
                    Button(
                        onClick = { saveSection() },
                        enabled = server.isNotBlank() && user.isNotBlank(),
                    ) { Text(stringResource(R.string.fx_settings_save)) }
                }

                // The test uses the current field values, even unsaved ones. While checking is
                // true the button is disabled, so only one test runs at a time.
                Button(
                    onClick = {
                        if (SipPhoneGuard.conflict(config().sanitized())) {
                            result = app.getString(R.string.sipfax_same_as_phone)
                        } else {
                            checking = true
                            result = null
                            scope.launch {
                                result = withContext(Dispatchers.IO) {
                                    // The dns supplier returns the DNS servers from the active
                                    // network's link properties, or an empty list when no
                                    // connectivity service or link properties are available.
                                    checkRegistration(
                                        config(),
                                        password.ifEmpty { settings.password() },
                                        natText = app.getString(R.string.sipfax_check_nat),
                                        homeNoTlsText = app.getString(R.string.sipfax_secure_hint),
                                        dns = {
                                            app.getSystemService(ConnectivityManager::class.java)
                                                ?.let { cm -> cm.getLinkProperties(cm.activeNetwork)?.dnsServers }
                                                .orEmpty()
                                        },
                                    )
                                }
                                // Set back on the main side after the result has been set, so the
                                // checking hint and the new result never show together.
                                checking = false
                            }
                        }
                    },
                    enabled = !checking && server.isNotBlank() && user.isNotBlank(),
                ) { Text(stringResource(R.string.sipfax_check)) }
            }
            // saved stays true until the next edit clears it.
            if (saved) {
                HintText(stringResource(R.string.sipfax_saved), color = MaterialTheme.colorScheme.primary)
            }
            if (checking) HintText(stringResource(R.string.sipfax_checking))
            // Holds either the conflict warning or the last test outcome; it is cleared when a
            // save or test starts.
            result?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }

            OutlinedButton(
                onClick = { guide = !guide },
            ) { Text(stringResource(R.string.sipfax_guide_title)) }
            // guide is saveable, so an open guide stays open across configuration changes.
            if (guide) {
                HintText(stringResource(R.string.sipfax_guide))
            }
        }
    }
}
