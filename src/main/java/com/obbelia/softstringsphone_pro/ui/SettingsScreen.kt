/*
 * Shows and edits the app's settings. All form values live as local saveable state seeded from the
 * given Settings. current() turns them back into a Settings object, which is then validated for
 * saving or handed straight to onApply. Before drawing the main form, the screen either shows a
 * full-screen SIP or VPN guide or a feature subpage, and returns early in either case. Saving can
 * come from the header button, which calls a lambda assigned later in the same composition, or
 * from a voice command that runs the same checks. Logging out goes through a confirmation dialog.
 */
package com.obbelia.softstringsphone_pro.ui

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.obbelia.frittenfax.voice.AgentReply
import com.obbelia.frittenfax.voice.RegisterVoiceAgent
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import com.obbelia.softstringsphone_pro.AppLanguage
import com.obbelia.softstringsphone_pro.AppTheme
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.assist.SettingsVoiceCommand
import com.obbelia.softstringsphone_pro.assist.VoiceAgentCommands
import com.obbelia.softstringsphone_pro.assist.VoiceCommand
import com.obbelia.softstringsphone_pro.assist.VoiceSetup
import com.obbelia.softstringsphone_pro.data.Demo
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.phone.IncomingCallService
import com.obbelia.softstringsphone_pro.phone.PhoneRoute
import com.obbelia.softstringsphone_pro.phone.SipSecurity
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons
import com.obbelia.softstringsphone_pro.ui.theme.CallGreen
import com.obbelia.softstringsphone_pro.ui.theme.WarningOrange

/**
 * Entry point for the settings UI. onSave receives only Settings that passed the route checks.
 * onApply receives Settings from guides and feature pages right away, without those checks.
 * onLogout gets true when data should be deleted. onClose is wired to both the header close button
 * and system back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    initial: Settings,
    onSave: (Settings) -> Unit,
    onClose: () -> Unit,
    onLogout: (deleteData: Boolean) -> Unit,
    onApply: (Settings) -> Unit = {},
) {
    // The context is used for the package info lookup, the voice setup launch and the effective
    // app language.
    val context = LocalContext.current
    // rememberSaveable keeps each field across configuration changes and process recreation.
    // initial is only read on first composition, so a later, different initial does not reset
    // fields the user has already touched.
    var host by rememberSaveable { mutableStateOf(initial.boxHost) }
    var user by rememberSaveable { mutableStateOf(initial.boxUser) }
    var boxPassword by rememberSaveable { mutableStateOf(initial.boxPassword) }
    // The radio group offers only BOX and SIP, so a stored DEMO route is shown as BOX. Saving then
    // writes BOX rather than DEMO.
    var route by rememberSaveable {
        mutableStateOf(if (initial.route == PhoneRoute.DEMO) PhoneRoute.BOX else initial.route)
    }
    // Kept as text for the input field. current() parses it with a fallback of 5, so an emptied
    // field "" is saved as controller 5.
    var controller by rememberSaveable { mutableStateOf(initial.controller.toString()) }
    var calling by rememberSaveable { mutableStateOf(initial.callingNumber) }
    var sipServer by rememberSaveable { mutableStateOf(initial.sipServer) }
    var sipUser by rememberSaveable { mutableStateOf(initial.sipUser) }
    var sipAuthUser by rememberSaveable { mutableStateOf(initial.sipAuthUser) }
    var sipPassword by rememberSaveable { mutableStateOf(initial.sipPassword) }
    var sipProxy by rememberSaveable { mutableStateOf(initial.sipProxy) }
    var sipSecure by rememberSaveable { mutableStateOf(initial.sipSecure) }
    var certPin by rememberSaveable { mutableStateOf(initial.boxCertPin) }
    var country by rememberSaveable { mutableStateOf(initial.countryCode) }
    var prefix by rememberSaveable { mutableStateOf(initial.dialPrefix) }
    var acceptCalls by rememberSaveable { mutableStateOf(initial.acceptCalls) }
    var sipName by rememberSaveable { mutableStateOf(initial.sipDisplayName) }
    var hideNumber by rememberSaveable { mutableStateOf(initial.hideNumber) }
    var hideCodeCapi by rememberSaveable { mutableStateOf(initial.hideCodeCapi) }
    var hideCodeSip by rememberSaveable { mutableStateOf(initial.hideCodeSip) }
    // Plain remember, so an error message and an open logout dialog are dropped on recreation.
    // confirmLogout uses three states: null means no dialog, false means log out only, and true
    // means log out and delete data.
    var message by remember { mutableStateOf<String?>(null) }
    var confirmLogout by remember { mutableStateOf<Boolean?>(null) }
    // "sip" or "vpn" selects a full-screen guide. null shows the normal screen. This value is
    // saveable, so an open guide survives rotation.
    var guide by rememberSaveable { mutableStateOf<String?>(null) }
    // Eigenständige Unterseiten (null = Hauptseite).
    var page by rememberSaveable { mutableStateOf<String?>(null) }

    // Resolved during composition because the save lambda and the voice agent callback run outside
    // composition and cannot call stringResource there.
    val sipIncomplete = stringResource(R.string.phone_sip_incomplete)
    val noBox = stringResource(R.string.settings_no_box)
    // Computed once per screen instance. If the package lookup throws or versionName is null, the
    // version line shows an empty string.
    val version =
        remember {
            runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""
        }

    // Formularstand als Settings; die Zertifikats-Pin bleibt nur, solange der Box-Host unverändert ist.
    fun current(): Settings =
        initial.copy(
            host,
            user,
            boxPassword,
            if (host.trim().equals(initial.boxHost.trim(), ignoreCase = true)) certPin else "",
            route,
            controller.toIntOrNull() ?: 5,
            calling,
            sipServer,
            sipUser,
            sipAuthUser,
            sipProxy,
            sipPassword,
            sipSecure,
            country,
            prefix,
            true,
            acceptCalls,
            sipName,
            hideNumber,
            hideCodeCapi,
            hideCodeSip,
        )

    // Host für die Anleitungen: leere Eingaben und Demo-Hosts fallen auf fritz.box zurück.
    val guideHost = host.trim().ifBlank { "fritz.box" }.takeUnless { Demo.isDemoHost(it) } ?: "fritz.box"

    // Guide dispatch. The SIP guide receives the resolved host and the current SIP user. Its
    // completion callback fills in the SIP fields. Its close callback only resets guide.
    when (guide) {
        "sip" ->
            SipGuide(
                guideHost,
                sipUser,
                { u, p ->
                    route = PhoneRoute.SIP
                    // Takes the guide host, so a blank or demo host entry becomes "fritz.box"
                    // here. The auth user and proxy are cleared and TLS is switched off, which
                    // leaves a plain setup against that host.
                    sipServer = guideHost
                    sipUser = u
                    sipPassword = p
                    sipAuthUser = ""
                    sipProxy = ""
                    sipSecure = false
                    acceptCalls = true
                    // Compose state writes are visible immediately to later reads in the same
                    // lambda, so current() already contains the values assigned just above. These
                    // are applied through onApply with no sipComplete check.
                    onApply(current())
                },
                { guide = null },
            )
        "vpn" -> VpnGuide(guideHost, { guide = null })
    }
    // Returning here keeps the main form and its BackHandler out of composition while a guide is
    // visible. The guide has to offer its own way back.
    if (guide != null) return

    // page stores the enum name as a String so that it can be saved. A name that matches no
    // FeaturePage falls through to the main screen. The subpage is given initial rather than the
    // unsaved form state. Its changes go out via onApply, and it can switch directly to another
    // page by name.
    page?.let { name ->
        FeaturePage.entries.firstOrNull { it.name == name }?.let { featurePage ->
            FeaturePageScreen(featurePage, initial, { s -> onApply(s) }, { page = null }, { page = it.name })
            return
        }
    }

    // Registered only when the main form is shown, because both early returns above skip this
    // line.
    BackHandler(onBack = onClose)

    // Speichern in der Kopfleiste; die Aktion wird weiter unten im Inhalt gesetzt.
    val saveAction = remember { arrayOfNulls<() -> Unit>(1) }

    Column(modifier = Modifier.fillMaxSize()) {
        // The header is composed before the form, so its save button calls through the remembered
        // one-slot array saveAction. The slot is filled further down in this composition and read
        // only at click time, so it always holds the lambda from the latest composition.
        TopAppBar(
            title = { HeaderTitle(stringResource(R.string.settings_title)) },
            navigationIcon = {
                HeaderButton("\u2715  " + stringResource(R.string.close), onClose, Modifier.padding(start = 8.dp))
            },
            actions = {
                HeaderButton(
                    stringResource(R.string.settings_save),
                    { saveAction[0]?.invoke() },
                    Modifier.padding(end = 8.dp),
                    true,
                )
            },
        )
        // The error line sits outside the scroll area, so it stays visible above the form. It is
        // set by a failed save and cleared by a successful save or a route change.
        message?.let {
            Text(
                it,
                Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.error,
            )
        }
        // imePadding is applied before verticalScroll, so the keyboard shrinks the scrollable
        // viewport instead of covering the fields at the bottom.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .imePadding()
                    .verticalScroll(rememberScrollState())
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Caps the form at 640dp wide so that rows do not stretch across tablets or landscape
            // screens.
            Column(
                modifier = Modifier.widthIn(max = 640.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Section(stringResource(R.string.settings_display))
                // The theme choice is written immediately by ThemeChooser and is not part of the
                // Settings that Save produces.
                GroupCard { ThemeChooser() }

                Section(stringResource(R.string.settings_features))
                GroupCard {
                    // A link selects a subpage by setting page to the enum name. The next
                    // composition then returns early into FeaturePageScreen.
                    FeaturePageLinks({ page = it.name })
                    // Uses the tag for the effective app language. If no activity can be found
                    // from the context, the tap does nothing.
                    TextButton(
                        onClick = {
                            val tag = VoiceCommand.tagFor(AppLanguage.effective(context))
                            context.findActivity()?.let { VoiceSetup.show(it, tag) }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(R.string.assist_voice_setup)) }
                }

                Section(stringResource(R.string.settings_box))
                GroupCard {
                    // The value is trimmed on every change, so spaces cannot be typed into the
                    // host at all. The SIP server and proxy fields behave the same way.
                    Field(host, { host = it.trim() }, R.string.box_host, KeyboardType.Uri, help = R.string.help_box_host)
                    Field(user, { user = it }, R.string.box_user, help = R.string.help_box_user)
                    Field(
                        boxPassword,
                        { boxPassword = it },
                        R.string.box_password,
                        KeyboardType.Password,
                        password = true,
                        help = R.string.help_box_password,
                    )
                    HintText(stringResource(R.string.setup_demo_hint))
                    LocalNetworkHint()
                    // The certificate line is shown only for a real host. Resetting the pin just
                    // clears the form value. Like every other field, it takes effect only once
                    // saved.
                    if (host.isNotBlank() && !Demo.isDemoHost(host)) {
                        Text(
                            if (certPin.isNotBlank()) {
                                stringResource(R.string.settings_cert, certPin)
                            } else {
                                stringResource(R.string.settings_cert_none)
                            },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        if (certPin.isNotBlank()) {
                            TextButton(onClick = { certPin = "" }) { Text(stringResource(R.string.settings_cert_reset)) }
                        }
                    }
                }

                // The section header is passed as a composable lambda, and the action opens the
                // VPN guide through the same guide state as the SIP guide.
                VpnSection({ Section(stringResource(R.string.vpn_title)) }, { guide = "vpn" })

                Section(stringResource(R.string.settings_route), R.string.help_route)
                GroupCard {
                    // Only BOX and SIP are selectable. Picking a route also clears any error from
                    // an earlier save attempt, since that error was tied to the previous route's
                    // check.
                    for ((value, label) in listOf(
                        PhoneRoute.BOX to R.string.phone_settings_route_box,
                        PhoneRoute.SIP to R.string.phone_settings_route_sip,
                    )) {
                        OptionRadio(stringResource(label), route == value, {
                            route = value
                            message = null
                        })
                    }
                    HintText(stringResource(R.string.setup_emergency_hint))
                    if (route == PhoneRoute.BOX) {
                        // Keeps digits and '+' and caps the result at 20 characters. For example,
                        // "+49 (30) 123" becomes "+4930123".
                        Field(
                            calling,
                            { calling = it.filter { c -> c.isDigit() || c == '+' }.take(20) },
                            R.string.phone_settings_calling,
                            KeyboardType.Phone,
                            help = R.string.help_calling,
                        )
                        HintText(stringResource(R.string.phone_settings_calling_note))
                        // Digits only, at most two, so the stored controller lies between 0 and
                        // 99. A blank value becomes 5 in current().
                        Field(
                            controller,
                            { controller = it.filter { c -> c.isDigit() }.take(2) },
                            R.string.settings_controller,
                            KeyboardType.Number,
                            help = R.string.help_controller,
                        )
                        HintText(stringResource(R.string.settings_capi_hint))
                    } else {
                        HintText(stringResource(R.string.phone_sip_help))
                        // Opens the SIP guide, which replaces this screen until it is closed.
                        Button(onClick = { guide = "sip" }, modifier = Modifier.fillMaxWidth()) {
                            Text(stringResource(R.string.guide_sip_start))
                        }
                        Field(
                            sipServer,
                            { sipServer = it.trim() },
                            R.string.phone_sip_server,
                            KeyboardType.Uri,
                            placeholder = "fritz.box",
                            help = R.string.help_sip_server,
                        )
                        Field(sipUser, { sipUser = it }, R.string.phone_sip_user, help = R.string.help_sip_user)
                        Field(
                            sipPassword,
                            { sipPassword = it },
                            R.string.phone_sip_password,
                            KeyboardType.Password,
                            password = true,
                            help = R.string.help_sip_password,
                        )
                        Field(sipAuthUser, { sipAuthUser = it }, R.string.phone_sip_auth_user, help = R.string.help_sip_auth)
                        Field(
                            sipProxy,
                            { sipProxy = it.trim() },
                            R.string.phone_sip_proxy,
                            KeyboardType.Uri,
                            help = R.string.help_sip_proxy,
                        )
                        // The display name is cut to 40 characters while typing.
                        Field(sipName, { sipName = it.take(40) }, R.string.settings_sip_name, help = R.string.help_sip_name)
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            SubTitle(stringResource(R.string.sip_security), Modifier.weight(1f))
                            HelpButton(stringResource(R.string.sip_security), stringResource(R.string.help_sip_security))
                        }
                        // The whole row is selectable with the RadioButton role. The RadioButton
                        // itself has a null onClick, so a tap is handled once, by the row, and
                        // accessibility sees a single radio item.
                        for ((secure, label) in listOf(
                            true to R.string.sip_secure_on,
                            false to R.string.sip_secure_off,
                        )) {
                            Row(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .selectable(
                                            selected = sipSecure == secure,
                                            role = Role.RadioButton,
                                            onClick = { sipSecure = secure },
                                        ),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                RadioButton(selected = sipSecure == secure, onClick = null)
                                AppIcon(
                                    if (secure) AppIcons.Lock else AppIcons.LockOpen,
                                    null,
                                    Modifier.padding(start = 8.dp).size(18.dp),
                                    if (secure) CallGreen else WarningOrange,
                                )
                                Text(
                                    stringResource(label),
                                    Modifier.padding(start = 8.dp, top = 8.dp, bottom = 8.dp),
                                )
                            }
                        }
                        HintText(stringResource(R.string.sip_secure_help))
                        // Judges the server the traffic goes to: the proxy when it is set,
                        // otherwise the SIP server. For example, a blank proxy with server
                        // "fritz.box" checks "fritz.box".
                        val homeServer = SipSecurity.isHomeServer(sipProxy.ifBlank { sipServer })
                        // TLS against a home server shows a hint. No TLS against a non-blank,
                        // non-home server shows a warning. No TLS against a home server shows
                        // neither.
                        if (homeServer && sipSecure) {
                            HintText(stringResource(R.string.sip_fritzbox_hint), color = MaterialTheme.colorScheme.primary)
                        }
                        if (!sipSecure && sipServer.isNotBlank() && !homeServer) {
                            Text(
                                stringResource(R.string.sip_insecure_warning),
                                color = WarningOrange,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }

                Section(stringResource(R.string.settings_dialing))
                GroupCard {
                    // The country code keeps up to four digits. The prefix below keeps digits, '*'
                    // and '#', up to six characters.
                    Field(
                        country,
                        { country = it.filter { c -> c.isDigit() }.take(4) },
                        R.string.settings_country,
                        KeyboardType.Number,
                        help = R.string.help_country,
                    )
                    Field(
                        prefix,
                        { prefix = it.filter { c -> c.isDigit() || c == '*' || c == '#' }.take(6) },
                        R.string.settings_prefix,
                        KeyboardType.Phone,
                        help = R.string.help_prefix,
                    )
                    OptionSwitch(stringResource(R.string.settings_hide_number), hideNumber, { hideNumber = it }) {
                        HelpButton(stringResource(R.string.settings_hide_number), stringResource(R.string.help_hide_number))
                    }
                    // SIP and CAPI each keep their own hide code, and the field shown depends on
                    // the selected route. clean keeps only digits, '*' and '#', up to ten
                    // characters. Switching the option off hides the field but keeps both codes.
                    if (hideNumber) {
                        val clean = { s: String -> s.filter { it.isDigit() || it == '*' || it == '#' }.take(10) }
                        if (route == PhoneRoute.SIP) {
                            Field(
                                hideCodeSip,
                                { hideCodeSip = clean(it) },
                                R.string.settings_hide_code,
                                KeyboardType.Phone,
                                placeholder = "",
                                help = R.string.help_hide_code,
                            )
                        } else {
                            Field(
                                hideCodeCapi,
                                { hideCodeCapi = clean(it) },
                                R.string.settings_hide_code,
                                KeyboardType.Phone,
                                placeholder = "*31#",
                                help = R.string.help_hide_code,
                            )
                        }
                    }
                }

                Section(stringResource(R.string.settings_incoming), R.string.help_accept_calls)
                GroupCard {
                    OptionSwitch(stringResource(R.string.settings_accept_calls), acceptCalls, { acceptCalls = it })
                    HintText(stringResource(R.string.settings_accept_calls_hint))
                    // Follows the unsaved form value, so the status and permission hints appear as
                    // soon as the switch is turned on.
                    if (acceptCalls) IncomingExtras()
                }

                // Captured in composition so that the voice callback can resolve strings without a
                // composable context.
                val resources = LocalResources.current
                // Returns null when VoiceAgentCommands.settings does not recognise the text as a
                // settings command. Otherwise the handler always answers with AgentReply.Done.
                RegisterVoiceAgent { text, _ ->
                    val command = VoiceAgentCommands.settings(text) ?: return@RegisterVoiceAgent null
                    when (command) {
                        // Runs the same checks in the same order as the header save. The outcome
                        // is also spoken back, so a failed check both sets the on-screen message
                        // and is reported as the reply.
                        SettingsVoiceCommand.SAVE -> {
                            val s = current()
                            if (route == PhoneRoute.SIP && !s.sipComplete) {
                                message = sipIncomplete
                                AgentReply.Done(sipIncomplete)
                            } else if (route == PhoneRoute.BOX && !s.hasBox) {
                                message = noBox
                                AgentReply.Done(noBox)
                            } else {
                                message = null
                                onSave(s)
                                AgentReply.Done(resources.getString(R.string.settings_saved))
                            }
                        }
                        // Only changes the form state, and the change persists only after a later
                        // save. The reply reads acceptCalls after the assignment, so it reports
                        // the new value.
                        SettingsVoiceCommand.ACCEPT_ON, SettingsVoiceCommand.ACCEPT_OFF -> {
                            acceptCalls = command == SettingsVoiceCommand.ACCEPT_ON
                            AgentReply.Done(
                                resources.getString(R.string.settings_accept_calls) + ": " +
                                    resources.getString(if (acceptCalls) R.string.voice_on else R.string.voice_off),
                            )
                        }
                        // Works the same way for hiding the caller number. The form changes
                        // immediately, while the stored setting waits for a save.
                        SettingsVoiceCommand.HIDE_ON, SettingsVoiceCommand.HIDE_OFF -> {
                            hideNumber = command == SettingsVoiceCommand.HIDE_ON
                            AgentReply.Done(
                                resources.getString(R.string.voice_hide_number) + ": " +
                                    resources.getString(if (hideNumber) R.string.voice_on else R.string.voice_off),
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                // Reassigned on every composition so that the lambda closes over the latest state.
                // The SIP route requires sipComplete and the BOX route requires hasBox. For
                // example, with route SIP and an incomplete account, message becomes sipIncomplete
                // and onSave is not called.
                saveAction[0] = {
                    val s = current()
                    if (route == PhoneRoute.SIP && !s.sipComplete) {
                        message = sipIncomplete
                    } else if (route == PhoneRoute.BOX && !s.hasBox) {
                        message = noBox
                    } else {
                        message = null
                        onSave(s)
                    }
                }

                Section(stringResource(R.string.support_title))
                GroupCard { SupportSection() }

                Section(stringResource(R.string.settings_security))
                GroupCard {
                    HintText(stringResource(R.string.settings_security_text))
                    LegalLinks()
                    AppLockSection()
                    DownloadedDataSection()
                    // Both buttons only open the confirmation dialog. false means log out and keep
                    // data, true means log out and delete.
                    Button(onClick = { confirmLogout = false }, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.settings_logout_only))
                    }
                    Button(onClick = { confirmLogout = true }, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.settings_logout))
                    }
                }
                HintText(stringResource(R.string.settings_version, version))
                // Leaves room at the end of the page so the last line is not covered by the
                // floating microphone.
                Spacer(Modifier.height(FloatingMicPageEnd))
            }
        }
    }

    // The title and body follow the wipe flag. Confirming closes the dialog before calling
    // onLogout. Dismissing or cancelling only closes it.
    confirmLogout?.let { wipe ->
        val title = stringResource(if (wipe) R.string.settings_logout else R.string.settings_logout_only)
        AlertDialog(
            onDismissRequest = { confirmLogout = null },
            confirmButton = {
                TextButton(onClick = {
                    confirmLogout = null
                    onLogout(wipe)
                }) { Text(title) }
            },
            dismissButton = {
                TextButton(onClick = { confirmLogout = null }) { Text(stringResource(R.string.cancel)) }
            },
            title = { HeaderTitle(title) },
            text = {
                Text(
                    stringResource(
                        if (wipe) R.string.settings_logout_confirm else R.string.settings_logout_only_confirm,
                    ),
                )
            },
        )
    }
}

/**
 * Wraps the input in WithHelp, using the label as the help title, only when a help text is given.
 * Otherwise the input is drawn directly.
 */
@Composable
private fun Field(
    value: String,
    onChange: (String) -> Unit,
    label: Int,
    type: KeyboardType = KeyboardType.Text,
    password: Boolean = false,
    placeholder: String? = null,
    help: Int? = null,
) {
    if (help == null) {
        FieldInput(value, onChange, label, type, password, placeholder)
    } else {
        WithHelp(stringResource(label), stringResource(help)) {
            FieldInput(value, onChange, label, type, password, placeholder)
        }
    }
}

@Composable
private fun FieldInput(
    value: String,
    onChange: (String) -> Unit,
    label: Int,
    type: KeyboardType,
    password: Boolean,
    placeholder: String?,
) {
    // Password inputs go to PasswordField, which ignores the keyboard type and placeholder. Every
    // other field is a single-line voice-enabled text field with the requested keyboard type.
    if (password) {
        PasswordField(value, onChange, stringResource(label), Modifier.fillMaxWidth())
    } else {
        VoiceOutlinedTextField(
            value = value,
            onValueChange = onChange,
            label = { Text(stringResource(label)) },
            placeholder = placeholder?.let { { Text(it) } },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = type),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * A section header row. The title takes the remaining width, and an optional help button reuses
 * the title as its heading.
 */
@Composable
private fun Section(
    title: String,
    help: Int? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GroupTitle(title, Modifier.weight(1f))
        if (help != null) HelpButton(title, stringResource(help))
    }
}

/**
 * The stored mode is read once per composition entry and is not saveable. AppTheme.set runs only
 * when the choice actually changes, so tapping the option that is already selected does nothing.
 */
@Composable
private fun ThemeChooser() {
    val context = LocalContext.current
    var mode by remember {
        mutableStateOf(AppTheme.stored(context))
    }
    Column(modifier = Modifier.fillMaxWidth().selectableGroup()) {
        listOf(
            "system" to R.string.settings_theme_system,
            "light" to R.string.settings_theme_light,
            "dark" to R.string.settings_theme_dark,
        ).forEach { (value, label) ->
            OptionRadio(stringResource(label), mode == value, {
                if (mode != value) {
                    mode = value
                    AppTheme.set(context, value)
                }
            })
        }
        HintText(stringResource(R.string.settings_theme_hint))
    }
}

/**
 * Status des Anruf-Empfangs sowie Hinweise mit direktem Link in die
 * Systemeinstellungen, solange die Akku-Optimierung aktiv ist oder
 * Vollbild-Benachrichtigungen nicht erlaubt sind.
 */
@Composable
private fun IncomingExtras() {
    val context = LocalContext.current
    // ready comes from a state flow on IncomingCallService. While it is null, no status line is
    // shown.
    val ready by IncomingCallService.ready.collectAsState()
    ready?.let { state ->
        Text(
            stringResource(R.string.settings_incoming_status, stringResource(IncomingCallService.stateText(state))),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodySmall,
        )
    }

    // The hint and button appear only while the app is still subject to battery optimisation. If
    // the system settings activity cannot be started, runCatching swallows the error and nothing
    // happens.
    val power = context.getSystemService(PowerManager::class.java)
    if (power != null && !power.isIgnoringBatteryOptimizations(context.packageName)) {
        HintText(stringResource(R.string.settings_battery_hint))
        Button(onClick = {
            runCatching {
                context.startActivity(
                    Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS),
                )
            }
        }, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.settings_battery)) }
    }

    // canUseFullScreenIntent and the matching settings action exist only from API 34 on. The
    // package: URI opens the entry for this app directly.
    if (Build.VERSION.SDK_INT >= 34) {
        val nm = context.getSystemService(NotificationManager::class.java)
        if (nm != null && !nm.canUseFullScreenIntent()) {
            HintText(stringResource(R.string.settings_fullscreen_hint))
            Button(onClick = {
                runCatching {
                    context.startActivity(
                        Intent(
                            android.provider.Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                            Uri.parse("package:${context.packageName}"),
                        ),
                    )
                }
            }, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.settings_fullscreen)) }
        }
    }
}
