/*
 * Pieces of the in-call screen: a caption row, round toggle buttons, a dial keypad, the call's
 * security label, the overlay that draws the screen, and a button that opens a CRM. The overlay
 * collects the phone's call state and the caption feature's lines and status. It draws the call
 * screen only while the state carries a call id. The other pieces take what they show from their
 * parameters.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilledTonalIconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.assist.Speaker
import com.obbelia.softstringsphone_pro.assist.TranscriptLine
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.features.CaptionsFeature
import com.obbelia.softstringsphone_pro.integrations.Integrations
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import com.obbelia.softstringsphone_pro.phone.PhoneUiState
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/** One caption: the speaker ("Ich" or the other side's [name]) and what was said. */
@Composable
internal fun CaptionLine(line: TranscriptLine, name: String) {
    // Own lines align to the end, and every other speaker's lines align to the start.
    val me = line.speaker == Speaker.ME
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalAlignment = if (me) Alignment.End else Alignment.Start) {
        Text(
            when (line.speaker) {
                Speaker.ME -> stringResource(R.string.notes_me)
                Speaker.ASSISTANT -> stringResource(R.string.captions_assistant)
                else -> name.ifEmpty { stringResource(R.string.phone_unknown_caller) }
            },
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(line.text, style = MaterialTheme.typography.bodyMedium)
        // A translation, when present, appears in a smaller line below the original.
        line.translation?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary) }
    }
}

/** A round on/off button of the call screen with its label below. */
@Composable
internal fun CallToggle(icon: ImageVector, label: String, on: Boolean, onChange: (Boolean) -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Keeps no state of its own: on comes from the caller, so the button only changes after
        // onChange updates it.
        FilledTonalIconToggleButton(checked = on, onCheckedChange = onChange, modifier = Modifier.size(64.dp)) {
            // The label doubles as the icon's content description.
            AppIcon(icon, label)
        }
        Text(label, style = MaterialTheme.typography.labelMedium)
    }
}

/** The twelve keys; each press goes to [onKey]. */
@Composable
internal fun Keypad(onKey: (Char) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Four rows of three keys; each button passes its own character, e.g. '*' or '#'.
        for (row in listOf("123", "456", "789", "*0#")) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (key in row) {
                    OutlinedButton(onClick = { onKey(key) }, modifier = Modifier.size(72.dp, 48.dp)) {
                        Text(key.toString(), fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/** The label for how the call travels: encrypted, inside the home network, or unencrypted. */
internal fun securityText(call: PhoneUiState): Int = when {
    // Order matters here: a call that is both secure and local reads as secure.
    call.secure -> R.string.call_secure
    call.local -> R.string.call_local
    else -> R.string.call_insecure
}

/** Draws the in-call screen over the app while [PhoneManager] has a call to show. */
@Composable
fun InCallOverlay() {
    val call by PhoneManager.state.collectAsState()
    val captions by CaptionsFeature.lines.collectAsState()
    val captionStatus by CaptionsFeature.status.collectAsState()
    // An id of 0 means there is no call, and then nothing is drawn.
    if (call.id != 0L) InCallScreen(call, onClose = PhoneManager::dismiss, captions = captions, captionStatus = captionStatus)
}

/** Opens the caller's page in the CRM the interfaces page names; nothing without one. */
@Composable
internal fun CrmButton(call: PhoneUiState) {
    val context = LocalContext.current
    // Read once while this button stays composed. A CRM address changed in the meantime only shows
    // after the button is composed anew.
    val crm = remember { FeatureStore(context).load().crmUrl }
    // There is no button without a CRM address or without a number to look up.
    if (crm.isBlank() || call.number.isEmpty()) return
    // Hands both number and name to the CRM opener.
    OutlinedButton({ Integrations.openCrm(context, call.number, call.name) }) {
        AppIcon(AppIcons.openInNew, null, Modifier.size(16.dp))
        Text(stringResource(R.string.crm_open), Modifier.padding(start = 6.dp))
    }
}
