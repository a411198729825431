/*
 * Builds the box settings page in three cards: finding the box, one-step setup as its IP phone,
 * and a phonebook sync. Everything after the finder appears only once the settings hold a box. The
 * setup and sync buttons start work in a scope bound to the composition and hand it the page's
 * state holders, which then drive the progress lines, the second-factor dialog and the error text.
 * Both cards share one error holder, so a sync failure shows in the setup card.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.fritzbox.BoxContact
import com.obbelia.softstringsphone_pro.fritzbox.BoxNumber
import com.obbelia.softstringsphone_pro.fritzbox.SecondFactor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The FRITZ!Box page: find the box, set the app up as its IP phone in one step (with the
 * outgoing number and the box's second factor), and sync the box phonebook with the phone's.
 */
@Composable
internal fun BoxPage(settings: Settings, onApply: (Settings) -> Unit) {
    val context = LocalContext.current
    // Coroutines started here are cancelled when the page leaves composition, so a setup or sync
    // still running stops with it.
    val scope = rememberCoroutineScope()
    GroupCard {
        SubTitle(stringResource(R.string.box_find))
        BoxFinder(settings.boxHost, autoOpen = false) { found ->
            // Another box learns its certificate anew.
            if (found.host != settings.boxHost) onApply(settings.copy(boxHost = found.host, boxCertPin = ""))
        }
    }
    // Returns early while no box is set, so the state below is first remembered in the first
    // composition that has a box.
    if (!settings.hasBox) return

    val outgoing = remember { mutableStateOf("") }
    val second = remember { mutableStateOf<SecondFactor?>(null) }
    // A plain atomic flag, not Compose state, so the dialog's cancel button can set it without a
    // recomposition. It is handed to the setup action.
    val cancelSecond = remember { AtomicBoolean(false) }
    val done = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    // The outgoing numbers offered by the box. An empty outgoing value stands for the default
    // choice.
    var numbers by remember { mutableStateOf<List<BoxNumber>>(emptyList()) }
    // Reloads whenever the box host changes. Any failure leaves the list empty, so only the
    // default choice shows.
    LaunchedEffect(settings.boxHost) {
        numbers = withContext(Dispatchers.IO) { runCatching { boxPageNumbersLoader(settings) }.getOrDefault(emptyList()) }
    }
    GroupCard {
        SubTitle(stringResource(R.string.box_oneclick))
        HintText(stringResource(R.string.box_oneclick_help))
        Text(stringResource(R.string.box_outgoing))
        OptionRadio(stringResource(R.string.box_outgoing_default), outgoing.value.isEmpty()) { outgoing.value = "" }
        numbers.forEach { n ->
            OptionRadio(listOf(n.number, n.name).filter { it.isNotBlank() }.joinToString(" · "), outgoing.value == n.number) {
                outgoing.value = n.number
            }
        }
        // Clears the last outcome and the cancel flag before launching. The button stays disabled
        // while busy is true, so this button cannot start a second setup while one is running.
        Button(
            onClick = {
                busy.value = true
                done.value = false
                error.value = null
                cancelSecond.set(false)
                scope.launch {
                    // Receives the state holders themselves, not their values, so it can update
                    // progress, the dialog, the result and busy as it goes.
                    boxPageApplyAction(settings, context, onApply, context.resources, outgoing, scope, second,
                        cancelSecond, done, error, busy)
                }
            },
            enabled = !busy.value,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.box_oneclick_button)) }
        if (busy.value) Progress(stringResource(R.string.box_oneclick_working))
        if (done.value) Text(stringResource(R.string.box_oneclick_done))
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
    // The dialog shows while second holds a factor. Its dismiss request does nothing, so back or
    // an outside tap cannot hide it. Cancel only sets the flag, and the dialog stays until second
    // is cleared.
    second.value?.let { factor ->
        AlertDialog(
            onDismissRequest = { },
            title = { HeaderTitle(stringResource(R.string.box_2fa_title)) },
            text = {
                Column {
                    Text(stringResource(R.string.box_2fa_text))
                    // The box names a code for the phone's keypad after "dtmf;" when it offers one.
                    factor.methods.substringAfter("dtmf;", "").substringBefore(',').takeIf { it.isNotBlank() }?.let {
                        // Example: methods "dtmf;42,button" yield 42. Without "dtmf;" the text is
                        // empty and this line is skipped.
                        Text(stringResource(R.string.box_2fa_dtmf, it))
                    }
                    Progress(stringResource(R.string.box_2fa_waiting))
                }
            },
            confirmButton = { },
            dismissButton = { TextButton(onClick = { cancelSecond.set(true) }) { Text(stringResource(R.string.cancel)) } },
        )
    }

    val syncList = remember { mutableStateOf<List<BoxContact>>(emptyList()) }
    val loadingBook = remember { mutableStateOf(false) }
    var syncing by remember { mutableStateOf(false) }
    GroupCard {
        SubTitle(stringResource(R.string.tab_box_contacts))
        OutlinedButton(
            onClick = {
                loadingBook.value = true
                error.value = null
                scope.launch {
                    boxPageSyncBook(context, settings, syncList, error, loadingBook)
                    // The error was cleared before the launch, so the sync dialog opens only if
                    // this load left no error.
                    syncing = error.value == null
                }
            },
            enabled = !loadingBook.value,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.sync_title)) }
        if (loadingBook.value) CircularProgressIndicator(Modifier.size(20.dp))
    }
    // Shows the list just loaded. The dialog's close callback ends syncing, and the next press
    // loads the list again.
    if (syncing) PhonebookSyncDialog(settings, syncList.value) { syncing = false }
}

/**
 * A small spinner beside a status line.
 */
@Composable
private fun Progress(text: String) {
    Row(Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(Modifier.size(20.dp))
        Text(text, Modifier.padding(start = 12.dp))
    }
}
