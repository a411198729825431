/*
 * Builds the login form for the box: address, user and password, a remember switch, and a Connect
 * button. The address "demo" is recognised by DemoMode and skips the check. Any other address is
 * checked by one TR-064 call-list fetch on IO, using the certificate pin stored for that host. A
 * newly learned pin is saved, and only on success is onConnected called with the credentials and
 * the remember flag. Busy state and messages are shared with the SIP-only setup below.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.BoxPinStore
import com.obbelia.frittenfax.demo.DemoMode
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.fritzbox.Tr064Client
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Anmeldung des Fax-Bereichs: Adresse, Benutzer und Passwort der FRITZ!Box. "Verbinden" prüft den
 * Zugang mit einem Abruf über TR-064 (und merkt sich das Zertifikat der Box); die Adresse "demo"
 * führt ohne Prüfung in den Demo-Zugang. Darunter die Einrichtung ohne FRITZ!Box (nur SIP).
 * [onConnected] bekommt den Zugang und ob er gemerkt werden soll.
 *
 * The static labels come from `ComposableSingletons$SetupScreenKt`; this file must not add other
 * capture-free composable lambdas, or the compiler would generate that class a second time.
 */
@Composable
fun SetupScreen(
    modifier: Modifier = Modifier,
    onConnected: (FritzCredentials, remember: Boolean) -> Unit,
) {
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // These form values are kept across recreation; busy and message below are not.
    var host by rememberSaveable { mutableStateOf("fritz.box") }
    var user by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var showPassword by rememberSaveable { mutableStateOf(false) }
    var keep by rememberSaveable { mutableStateOf(true) }
    var busy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }

    // Host and user are trimmed, the password is passed as typed.
    fun connect() {
        val credentials = FritzCredentials(host.trim(), user.trim(), password)
        // Demo credentials go straight to onConnected, with no busy state and no network call.
        if (DemoMode.isDemo(credentials)) {
            onConnected(credentials, keep)
            return
        }
        busy = true
        message = null
        // The launched coroutine belongs to the composition, so leaving the screen cancels a check
        // still running.
        scope.launch {
            try {
                val pins = BoxPinStore(context)
                // The pin stored for this host, if any, is handed to the client for its
                // certificate check.
                val client = Tr064Client(credentials, pins.load(credentials.host))
                // The call list fetched with argument 1 is thrown away; the call serves only to
                // prove that access works.
                withContext(Dispatchers.IO) { client.callList(1) }
                // Saved only after the call succeeded, so a failed login stores no pin.
                client.learnedPin?.let { pins.save(credentials.host, it) }
                message = context.getString(R.string.setup_success)
                onConnected(credentials, keep)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Every other exception becomes a message with the error prefix, and the user can
                // retry.
                message = context.getString(R.string.error_prefix, errorText(context, e))
            } finally {
                // Runs on success, on failure and on cancellation, so the button never stays
                // disabled.
                busy = false
            }
        }
    }

    Column(
        modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.fx_setup_title),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )
        Column(Modifier.widthIn(max = 480.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each change is trimmed, so spaces cannot be typed into the address, and any old
            // message is cleared.
            VoiceOutlinedTextField(
                host, { host = it.trim(); message = null }, Modifier.fillMaxWidth(),
                label = `ComposableSingletons$SetupScreenKt`.`lambda$-1715811391`,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                singleLine = true,
            )
            VoiceOutlinedTextField(
                user, { user = it; message = null }, Modifier.fillMaxWidth(),
                label = `ComposableSingletons$SetupScreenKt`.`lambda$-199396566`,
                singleLine = true,
            )
            VoiceOutlinedTextField(
                password, { password = it; message = null }, Modifier.fillMaxWidth(),
                label = `ComposableSingletons$SetupScreenKt`.`lambda$-505031095`,
                visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
            )
            TextButton(onClick = { showPassword = !showPassword }, modifier = Modifier.align(Alignment.End)) {
                Text(stringResource(if (showPassword) R.string.setup_password_hide else R.string.setup_password_show))
            }
            OptionSwitch(
                stringResource(R.string.setup_remember), keep, { keep = it },
                stringResource(R.string.setup_remember_hint),
            )
            // Disabled while a check is running or the address is blank.
            Button(
                onClick = { connect() },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy && host.isNotBlank(),
                content = `ComposableSingletons$SetupScreenKt`.`lambda$-1730614179`,
            )
            if (busy) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            message?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            // The SIP-only setup drives the same busy flag and message, and passes its credentials
            // on with the same remember choice.
            SipOnlySetup(busy, { busy = it }, { message = it }) { credentials -> onConnected(credentials, keep) }
        }
    }
}
