package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.data.Features
import com.obbelia.softstringsphone_pro.integrations.WebhookResult
import java.security.SecureRandom
import kotlinx.coroutines.launch

/**
 * The interfaces page: other apps hear of calls by broadcast (every app, or one package), a
 * webhook gets each call signed with its secret (with a test), and a CRM page opens for a caller.
 */
@Composable
internal fun InterfacesPage() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val store = remember { FeatureStore(context) }
    var features by remember { mutableStateOf(store.load()) }
    fun update(f: Features) {
        store.save(f)
        features = f
    }
    var warnBroadcast by remember { mutableStateOf(false) }
    var onePackage by remember { mutableStateOf(features.broadcastPackage.isNotBlank()) }
    GroupCard {
        SubTitle(stringResource(R.string.api_broadcast))
        HintText(stringResource(R.string.api_broadcast_help))
        OptionSwitch(stringResource(R.string.api_broadcast_switch), features.broadcast, { on ->
            if (on) warnBroadcast = true else update(features.copy(broadcast = false))
        })
        if (features.broadcast) {
            Text(stringResource(R.string.api_broadcast_target))
            OptionRadio(stringResource(R.string.api_broadcast_all), !onePackage) {
                onePackage = false
                update(features.copy(broadcastPackage = ""))
            }
            OptionRadio(stringResource(R.string.api_broadcast_other), onePackage) { onePackage = true }
            if (onePackage) {
                val (pkg, setPkg) = rememberSettingText(features.broadcastPackage) { update(features.copy(broadcastPackage = it)) }
                OutlinedTextField(pkg, setPkg, Modifier.fillMaxWidth(), singleLine = true,
                    label = { Text(stringResource(R.string.api_broadcast_package)) }, placeholder = { Text("com.example.app") })
            } else {
                HintText(stringResource(R.string.api_broadcast_all_warn))
            }
        }
    }
    if (warnBroadcast) {
        AlertDialog(
            onDismissRequest = { warnBroadcast = false },
            title = { HeaderTitle(stringResource(R.string.api_broadcast_warn_title)) },
            text = { Text(stringResource(R.string.api_broadcast_warn)) },
            confirmButton = {
                TextButton(onClick = {
                    warnBroadcast = false
                    update(features.copy(broadcast = true))
                }) { Text(stringResource(R.string.api_webhook_text_warn_ok)) }
            },
            dismissButton = { TextButton(onClick = { warnBroadcast = false }) { Text(stringResource(R.string.cancel)) } },
        )
    }

    val testing = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<WebhookResult?>(null) }
    GroupCard {
        SubTitle(stringResource(R.string.api_webhook))
        HintText(stringResource(R.string.api_webhook_help))
        val (url, setUrl) = rememberSettingText(features.webhookUrl) { update(features.copy(webhookUrl = it)) }
        OutlinedTextField(url, setUrl, Modifier.fillMaxWidth(), singleLine = true,
            label = { Text(stringResource(R.string.api_webhook_url)) }, placeholder = { Text("http://192.168.178.20:8123/api/webhook/…") })
        if (url.trim().startsWith("http://")) HintText(stringResource(R.string.api_webhook_http_hint))
        val (secret, setSecret) = rememberSettingText(features.webhookSecret) { update(features.copy(webhookSecret = it)) }
        PasswordField(secret, setSecret, stringResource(R.string.api_webhook_secret), Modifier.fillMaxWidth())
        TextButton(onClick = {
            setSecret(ByteArray(24).also(SecureRandom()::nextBytes).joinToString("") { "%02x".format(it) })
        }) { Text(stringResource(R.string.api_webhook_generate)) }
        HintText(stringResource(R.string.api_webhook_signature))
        OutlinedButton(
            onClick = {
                testing.value = true
                result.value = null
                scope.launch { interfacesPageTestWebhook(context, url, secret, testing, result) }
            },
            enabled = url.isNotBlank() && !testing.value,
        ) { Text(stringResource(R.string.api_webhook_test)) }
        result.value?.let {
            if (it.ok) Text(stringResource(R.string.api_webhook_ok, it.status, it.message))
            else Text(stringResource(R.string.api_webhook_failed, it.status, it.message), color = MaterialTheme.colorScheme.error)
        }
        HintText(stringResource(R.string.api_webhook_events))
    }

    GroupCard {
        SubTitle(stringResource(R.string.api_crm))
        HintText(stringResource(R.string.api_crm_help))
        val (crm, setCrm) = rememberSettingText(features.crmUrl) { update(features.copy(crmUrl = it)) }
        OutlinedTextField(crm, setCrm, Modifier.fillMaxWidth(), singleLine = true,
            label = { Text(stringResource(R.string.api_crm_url)) }, placeholder = { Text("https://crm.example.com/search?q={number_e164}") })
    }
}
