/*
 * Renders the via-PC controls for sending a fax: a route chooser with an optional profile
 * dropdown, and a menu item that hands a document to the PC. Each entry point reads the optional
 * PcBridge.gateway and its pairing flow, and renders nothing without a gateway, without a pairing,
 * or when the pairing lacks the surface it needs. Choices are written straight into the SendDraft
 * fields viaPc, pcProfile and pcProfileName. PcProfilePicker is composed only while viaPc is true,
 * so its fetch reruns each time the PC route is picked again.
 */
package com.obbelia.frittenfax.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.pc.PcBridge
import com.obbelia.frittenfax.pc.PcGateway
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.send.SendDraft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The via-PC route chooser, shown while the phone is paired with a PC that offers `faxes`.
 *
 * Without pairing, or when the PC does not offer `faxes`, nothing is rendered.
 */
@Composable
fun SendRoutePicker(draft: SendDraft, modifier: Modifier = Modifier) {
    val gateway = PcBridge.gateway ?: return
    val pairing by gateway.pairing.collectAsState()
    // A local copy of the delegated state, so the null check below smart-casts and the chip label
    // can read p.pcName.
    val p = pairing
    // Counts as offered only when a pairing exists and offers returns true.
    val offersFaxes = p?.offers("faxes") == true
    // Refresh the gateway whenever the paired PC changes.
    val pcId = p?.pcId
    // Keyed on pcId, so pairing or switching to another PC refreshes; unpairing relaunches with a
    // null id but skips the refresh.
    LaunchedEffect(pcId) {
        if (p != null) gateway.refresh()
    }
    // The PC stopped offering `faxes` while the route was chosen: fall back to the phone.
    LaunchedEffect(offersFaxes) {
        // Registered before the early return below, so it still runs when the picker renders
        // nothing and resets a stale PC route.
        if (!offersFaxes && draft.viaPc) draft.viaPc = false
    }
    if (p == null || !offersFaxes) return

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            stringResource(R.string.send_route_title),
            style = MaterialTheme.typography.labelLarge,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FaxFilterChip(
                selected = !draft.viaPc,
                onClick = { draft.viaPc = false },
                label = { Text(stringResource(R.string.send_route_box)) },
            )
            FaxFilterChip(
                selected = draft.viaPc,
                onClick = { draft.viaPc = true },
                label = {
                    val pcName = p.pcName.ifBlank { p.host }
                    Text(stringResource(R.string.send_route_pc, pcName))
                },
            )
        }
        if (draft.viaPc) {
            PcProfilePicker(gateway, draft)
            Text(
                stringResource(R.string.send_route_pc_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * "Send to PC" menu item, shown while the paired PC offers the `draft` surface: hands the document
 * to [SendDraft.sendToPc] and reports the result in a toast.
 */
@Composable
fun SendToPcMenuItem(draft: SendDraft, doc: DraftDocument, onDone: () -> Unit) {
    val gateway = PcBridge.gateway ?: return
    val pairing by gateway.pairing.collectAsState()
    // Hidden only when there is no pairing or the pairing reports no `draft` surface.
    if (pairing == null || pairing!!.offers("draft") == false) return
    // The send callback may run after the menu is gone; the application context outlives the
    // screen.
    val context = LocalContext.current.applicationContext
    // Resolved during composition because stringResource cannot be called inside the click or
    // result lambdas.
    val doneText = stringResource(R.string.scan_pc_done)
    val failedText = stringResource(R.string.scan_pc_failed)
    // onDone runs before the send starts, so the menu closes at once and the result arrives later
    // as a toast.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.send_to_pc_draft)) },
        onClick = {
            onDone()
            draft.sendToPc(context, doc) { ok ->
                Toast.makeText(context, if (ok) doneText else failedText, Toast.LENGTH_LONG).show()
            }
        },
    )
}

/**
 * Which of the PC's fax profiles to send with, listed from the PC's `profiles` endpoint. Absent
 * when the list cannot be fetched or is empty; the standard entry clears the choice.
 */
@Composable
private fun PcProfilePicker(gateway: PcGateway, draft: SendDraft) {
    // null means the fetch has not finished; an empty list means it failed or found nothing. Both
    // render no picker.
    var profiles by remember { mutableStateOf<List<Pair<String, String>>?>(null) }
    var open by remember { mutableStateOf(false) }
    // Keyed on Unit, so the list is fetched once each time this picker enters composition.
    LaunchedEffect(Unit) {
        // Any exception, including a non-object array element, ends in an empty list.
        profiles = runCatching {
            val target = gateway.target() ?: return@runCatching emptyList()
            // The request and JSON parse run on the IO dispatcher.
            val json = withContext(Dispatchers.IO) {
                gateway.client.request(target, "GET", "profiles").json()
            }
            val array = json.optJSONArray("profiles") ?: return@runCatching emptyList()
            (0 until array.length()).map { array.getJSONObject(it) }.map {
                // optString yields "" for a missing field, so an entry with a name but no id is
                // dropped; a blank name is kept.
                it.optString("id") to it.optString("name")
            }.filter { it.first.isNotBlank() }
        }.getOrElse { emptyList() } // failed → no picker
    }
    val options = profiles ?: return
    if (options.isEmpty()) return
    val standard = stringResource(R.string.send_route_pc_standard)
    Box {
        OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth()) {
            // A blank pcProfileName shows the standard label.
            val shown = draft.pcProfileName.ifBlank { standard }
            Text(stringResource(R.string.send_route_pc_profile, shown) + "  ▾")
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Clears both fields to "", the same state the button shows as standard.
            DropdownMenuItem(
                text = { Text(standard) },
                onClick = {
                    open = false
                    draft.pcProfile = ""
                    draft.pcProfileName = ""
                },
            )
            // Both the id and the name are stored; the name only feeds the button label.
            for ((id, name) in options) {
                DropdownMenuItem(
                    text = { Text(name) },
                    onClick = {
                        open = false
                        draft.pcProfile = id
                        draft.pcProfileName = name
                    },
                )
            }
        }
    }
}
