package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.Demo
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.data.errorText
import com.obbelia.softstringsphone_pro.fritzbox.Tr064Client
import com.obbelia.softstringsphone_pro.phone.LocalNetworkAccess
import com.obbelia.softstringsphone_pro.phone.PhoneRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** First-run setup of the FRITZ!Box connection; a demo entry is offered too. */
@Composable
fun SetupScreen(initial: Settings, onDone: (Settings, openSettings: Boolean) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // A blank stored host is prefilled with the default box name, so the test button is enabled
    // from the start.
    var host by rememberSaveable { mutableStateOf(initial.boxHost.ifBlank { "fritz.box" }) }
    var user by rememberSaveable { mutableStateOf(initial.boxUser) }
    var pw by rememberSaveable { mutableStateOf(initial.boxPassword) }
    var busy by remember { mutableStateOf(false) }
    var error by rememberSaveable { mutableStateOf<String?>(null) }

    // Local Network is optional: a declined request must leave the manual setup
    // usable. The request is made once, only while the permission is missing;
    // every grant refreshes the box finder below.
    var networkGrants by rememberSaveable { mutableIntStateOf(0) }
    // Counts grants rather than holding a flag, so each new grant changes the key below and
    // rebuilds BoxFinder.
    val askNetwork = rememberLocalNetworkRequest { if (it) networkGrants++ }
    LaunchedEffect(Unit) {
        val store = SettingsStore(ctx)
        // The asked flag is stored before the request, so the prompt is not repeated on a later
        // launch, even if it is dismissed without an answer.
        if (LocalNetworkAccess.missing(ctx) && !store.localNetworkAsked()) {
            store.setLocalNetworkAsked()
            askNetwork()
        }
    }

    Column(
        Modifier.fillMaxSize().systemBarsPadding().imePadding().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(16.dp))
        Image(
            painter = painterResource(R.drawable.app_logo),
            contentDescription = null,
            modifier = Modifier.size(96.dp),
        )
        Text(
            stringResource(R.string.setup_title),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            stringResource(R.string.setup_text),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )

        // The fields are capped in width so they stay compact on wide screens.
        Column(Modifier.widthIn(max = 480.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Auto-opens the picker on a fresh install, and only when the local
            // network permission is there. A new grant recreates the finder.
            key(networkGrants) {
                BoxFinder(
                    host,
                    autoOpen = initial.boxHost.isBlank() && !LocalNetworkAccess.missing(ctx),
                ) { found ->
                    host = found.host
                    // Any change to the inputs clears the error, which also hides the fallback
                    // button until the next failed test.
                    error = null
                }
            }
            LocalNetworkHint()
            WithHelp(stringResource(R.string.box_host), stringResource(R.string.help_box_host)) {
                VoiceOutlinedTextField(
                    host,
                    { host = it.trim(); error = null },
                    Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.box_host)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                    singleLine = true,
                )
            }
            WithHelp(stringResource(R.string.box_user), stringResource(R.string.help_box_user)) {
                VoiceOutlinedTextField(
                    user,
                    { user = it; error = null },
                    Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.box_user)) },
                    singleLine = true,
                )
            }
            WithHelp(stringResource(R.string.box_password), stringResource(R.string.help_box_password)) {
                PasswordField(
                    pw,
                    { pw = it; error = null },
                    stringResource(R.string.box_password),
                    Modifier.fillMaxWidth(),
                )
            }
            Text(
                stringResource(R.string.setup_user_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        if (busy) {
            CircularProgressIndicator()
        } else {
            // Stays disabled for a blank host; while a test runs, the spinner replaces the button,
            // so a second test cannot start.
            Button(
                enabled = host.isNotBlank(),
                onClick = {
                    if (Demo.isDemoHost(host)) {
                        // A demo host skips the connection test and is saved without a PIN.
                        finish(onDone, initial, host, user, pw)
                        return@Button
                    }
                    busy = true
                    error = null
                    scope.launch {
                        // The finally block resets busy on success and failure alike, so the
                        // spinner never stays up after the call ends.
                        try {
                            // Checks reachability and credentials with a call list
                            // read; the client learns the certificate pin on the way.
                            val client = Tr064Client(FritzCredentials(host, user, pw), null)
                            // The network call runs on the IO dispatcher; the state writes after
                            // it run back in the composition's scope.
                            withContext(Dispatchers.IO) { client.callList(1) }
                            // A null learnedPin is stored as an empty PIN.
                            finish(onDone, initial, host, user, pw, client.learnedPin.orEmpty())
                        } catch (e: Exception) {
                            error = ctx.errorText(e)
                        } finally {
                            busy = false
                        }
                    }
                },
            ) { Text(stringResource(R.string.setup_connect)) }
        }

        error?.let {
            Text(it, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
            // A failed test is no dead end: the box can still be taken as entered.
            Text(
                stringResource(R.string.box_list_hint),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
            // Saves the entries untested and with an empty PIN.
            OutlinedButton(
                onClick = { finish(onDone, initial, host, user, pw) },
            ) { Text(stringResource(R.string.setup_save_anyway)) }
        }
        // The SIP-only entry clears all box credentials, switches to SIP and asks the caller to open
        // settings.
        TextButton(
            onClick = {
                onDone(
                    initial.copy(
                        boxHost = "",
                        boxUser = "",
                        boxPassword = "",
                        route = PhoneRoute.SIP,
                    ),
                    true,
                )
            },
        ) { Text(stringResource(R.string.setup_sip_only)) }
        Text(
            stringResource(R.string.setup_demo_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            stringResource(R.string.setup_emergency_hint),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
        LegalLinks(showTranscriptNotice = false)
        // Keeps page-end content clear of the floating mic.
        Spacer(Modifier.height(FloatingMicPageEnd))
    }
}

/**
 * Saves the entered box and returns to the caller without opening settings. The route stays SIP
 * only when SIP was already chosen and complete; otherwise it becomes BOX. For example, route SIP
 * with sipComplete false yields BOX. The pin defaults to empty, so a skipped or failed test
 * overwrites any stored boxCertPin with an empty one.
 */
private fun finish(
    onDone: (Settings, openSettings: Boolean) -> Unit,
    initial: Settings,
    host: String,
    user: String,
    pw: String,
    pin: String = "",
) {
    onDone(
        initial.copy(
            boxHost = host,
            boxUser = user,
            boxPassword = pw,
            boxCertPin = pin,
            route = if (initial.route == PhoneRoute.SIP && initial.sipComplete)
                PhoneRoute.SIP else PhoneRoute.BOX,
        ),
        false,
    )
}
