/*
 * Two composables manage cover-sheet profiles held by CoverProfiles. The settings section loads
 * the list into state and shows one row per profile with edit and delete. Setting `editing` to a
 * draft opens a dialog, and closing it resets `editing` to null. Save and delete both write
 * through CoverProfiles and then re-read the whole list, so the rows always match what storage
 * returns. The picker passes back either a profile id or the empty string for the standard choice,
 * and draws nothing when no profiles exist.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.CoverProfile
import com.obbelia.frittenfax.data.CoverProfiles
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField

/**
 * Felder für die Einstellungen: Deckblatt-Profile anlegen, bearbeiten und löschen.
 */
@Composable
fun CoverProfilesSection() {
    val context = LocalContext.current
    // The list is read once and held across recompositions. Changing storage alone would not
    // redraw the rows, so each write is followed by a fresh `list` call assigned back to this
    // state.
    var profiles by remember { mutableStateOf(CoverProfiles.list(context)) }
    // Null means no dialog is shown. A non-null value is the draft being edited, whether it was
    // set by a row's edit button or by the add button.
    var editing by remember { mutableStateOf<CoverProfile?>(null) }

    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(stringResource(R.string.cp_title), style = MaterialTheme.typography.titleMedium)
        Text(stringResource(R.string.cp_hint),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        profiles.forEach { p ->
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A blank name is shown as a dash so the row still has a visible label.
                Text(p.name.ifBlank { "–" }, Modifier.weight(1f),
                    fontWeight = FontWeight.Medium)
                TextButton(onClick = { editing = p }) { Text(stringResource(R.string.cp_edit)) }
                // The profile is deleted by id, and the list is then reloaded from storage instead
                // of the row being removed locally.
                TextButton(onClick = {
                    CoverProfiles.delete(context, p.id)
                    profiles = CoverProfiles.list(context)
                }) { Text(stringResource(R.string.tpl_delete)) }
            }
        }
        // A new profile starts as a draft with every field empty. The blank id is what the dialog
        // checks to show the "new" title rather than "edit".
        OutlinedButton(
            onClick = { editing = CoverProfile("", "", "", "") },
            modifier = Modifier.fillMaxWidth()
        ) { Text("+ " + stringResource(R.string.cp_new)) }
    }

    editing?.let { draft ->
        var name by remember(draft) { mutableStateOf(draft.name) }
        var company by remember(draft) { mutableStateOf(draft.company) }
        var footer by remember(draft) { mutableStateOf(draft.footer) }
        AlertDialog(
            onDismissRequest = { editing = null },
            title = { Text(stringResource(
                if (draft.id.isBlank()) R.string.cp_new else R.string.cp_edit)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Every change is cut to 40 characters, so pasting 50 characters keeps only
                    // the first 40. The save button stays disabled while the name is empty or
                    // whitespace only.
                    VoiceOutlinedTextField(
                        value = name, onValueChange = { name = it.take(40) },
                        label = { Text(stringResource(R.string.cp_name)) },
                        supportingText = { Text(stringResource(R.string.cp_name_hint)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth())
                    // Company and footer are each cut to 300 characters on every change.
                    VoiceOutlinedTextField(
                        value = company, onValueChange = { company = it.take(300) },
                        label = { Text(stringResource(R.string.settings_cover_company)) },
                        modifier = Modifier.fillMaxWidth(),
                        maxLines = 3)
                    VoiceOutlinedTextField(
                        value = footer, onValueChange = { footer = it.take(300) },
                        label = { Text(stringResource(R.string.settings_cover_footer)) },
                        modifier = Modifier.fillMaxWidth(),
                        maxLines = 2)
                }
            },
            confirmButton = {
                Button(
                    enabled = name.isNotBlank(),
                    onClick = {
                        CoverProfiles.save(context, draft.copy(
                            name = name, company = company, footer = footer))
                        profiles = CoverProfiles.list(context)
                        editing = null
                    }
                ) { Text(stringResource(R.string.tpl_save_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { editing = null }) { Text(stringResource(R.string.fx_cancel)) }
            }
        )
    }
}

/**
 * Kleiner Umschalter: wählt ein Deckblatt-Profil oder keines.
 * Erscheint nur, wenn überhaupt Profile existieren.
 */
@Composable
fun CoverProfilePicker(selected: String, onSelect: (String) -> Unit) {
    val context = LocalContext.current
    // The list is remembered without a key, so profiles changed elsewhere while this picker stays
    // on screen are not picked up.
    val profiles = remember { CoverProfiles.list(context) }
    // With no profiles the picker returns before drawing anything, so no button appears.
    if (profiles.isEmpty()) return
    var open by remember { mutableStateOf(false) }
    // An id with no matching profile, such as the empty string or the id of a deleted profile,
    // falls back to the standard label.
    val current = profiles.firstOrNull { it.id == selected }
    val label = current?.name ?: stringResource(R.string.cp_standard)

    Box {
        OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.cp_choose, label) + "  ▾")
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.cp_standard)) },
                onClick = { open = false; onSelect("") }
            )
            // Each menu entry closes the menu first and then reports that profile's id to the
            // caller.
            profiles.forEach { p ->
                DropdownMenuItem(text = { Text(p.name) }, onClick = { open = false; onSelect(p.id) })
            }
        }
    }
}
