/*
 * Shows a collapsible form for setting up a fax account that uses SIP alone. It offers provider
 * template chips and server, user and password fields. The connect button builds a sanitized
 * config and rejects it if it clashes with the phone account. It then test-registers a SIP user
 * agent off the main thread, and only on success saves the account and switches the fax transport
 * to SIP. The caller owns the busy flag and message display through onBusy and onResult; each
 * normal exit of the coroutine sets busy back to false.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fax.FaxTransport
import com.obbelia.frittenfax.fax.SipFaxConfig
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fax.SipFaxTemplate
import com.obbelia.frittenfax.fax.SipPhoneGuard
import com.obbelia.frittenfax.fax.sipDnsServers
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.phone.SipUserAgent
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SipOnlySetup(
    busy: Boolean,
    onBusy: (Boolean) -> Unit,
    onResult: (String?) -> Unit,
    onConnected: suspend (FritzCredentials) -> Unit,
) {
    // Application context, used inside the coroutine for strings, settings and the DNS server
    // lookup.
    val ctx = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps these values, the password included, across configuration changes.
    var expanded by rememberSaveable { mutableStateOf(false) }
    var server by rememberSaveable { mutableStateOf("") }
    var user by rememberSaveable { mutableStateOf("") }
    var pass by rememberSaveable { mutableStateOf("") }
    var tls by rememberSaveable { mutableStateOf(false) }

    OutlinedButton(onClick = { expanded = !expanded }, modifier = Modifier.fillMaxWidth(), enabled = !busy) {
        Text(stringResource(R.string.setup_sip_only_hint))
    }
    // While collapsed, the composable renders only the toggle button and skips the form.
    if (!expanded) return

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            stringResource(R.string.setup_sip_only_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (t in listOf(
                SipFaxTemplate.SIPGATE, SipFaxTemplate.EASYBELL, SipFaxTemplate.TELEKOM, SipFaxTemplate.OTHER,
            )) {
                // A chip shows as selected only when the server text exactly matches its template,
                // so editing the server by hand deselects it; OTHER is never selected and its
                // click changes nothing.
                FaxFilterChip(
                    selected = t != SipFaxTemplate.OTHER && server == t.server,
                    onClick = {
                        if (t != SipFaxTemplate.OTHER) {
                            // Choosing a template also sets TLS to the template's value,
                            // overwriting the current value.
                            server = t.server
                            tls = t.secure
                        }
                    },
                    label = { Text(stringResource(sipTemplateName(t))) },
                )
            }
        }
        // Server and user are trimmed on every keystroke, so they can never hold surrounding
        // spaces; the password is stored verbatim.
        VoiceOutlinedTextField(server, { server = it.trim() }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.sipfax_server)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri), singleLine = true)
        VoiceOutlinedTextField(user, { user = it.trim() }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.sipfax_user)) }, singleLine = true)
        VoiceOutlinedTextField(pass, { pass = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.sipfax_password)) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password), singleLine = true)

        // The password only has to be non-empty, so a password of "  " enables the button while a
        // blank server or user does not.
        val canGo = !busy && server.isNotBlank() && user.isNotBlank() && pass.isNotEmpty()
        Button(
            onClick = {
                onBusy(true)
                onResult(null)
                scope.launch {
                    val cfg = SipFaxConfig(
                        server = server, user = user, secure = tls,
                    ).sanitized()
                    // The conflict check runs before any network traffic, so a clash fails fast
                    // without a registration attempt.
                    if (SipPhoneGuard.conflict(cfg)) {
                        onResult(ctx.getString(R.string.error_prefix, ctx.getString(R.string.sipfax_same_as_phone)))
                        onBusy(false); return@launch
                    }
                    // Test the registration before saving the account.
                    val (ok, reason) = withContext(Dispatchers.IO) {
                        // Runs on the IO dispatcher; the finally block stops the agent whether
                        // start fails, registration times out or an exception escapes.
                        val ua = SipUserAgent(cfg.account(pass), { sipDnsServers(ctx) })
                        try {
                            // If the agent cannot start, registration is not awaited and the
                            // agent's status text becomes the error reason.
                            if (!ua.start()) false to ua.regText
                            else (ua.waitRegistered(8000) to ua.regText)
                        } finally {
                            ua.stop(1500)
                        }
                    }
                    if (!ok) {
                        onResult(ctx.getString(R.string.error_prefix, reason))
                        onBusy(false); return@launch
                    }
                    // The account and password are persisted only after a successful test
                    // registration.
                    SipFaxSettings(ctx).apply {
                        save(cfg, pass)
                        setTransport(FaxTransport.SIP)
                    }
                    onResult(ctx.getString(R.string.setup_success))
                    // onConnected is a suspending call, so busy stays true until it returns.
                    onConnected(AccountMode.sipOnlyCredentials())
                    onBusy(false)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = canGo,
        ) { Text(stringResource(R.string.setup_sip_only_connect)) }
    }
}
