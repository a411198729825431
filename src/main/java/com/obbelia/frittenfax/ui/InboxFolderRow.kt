/*
 * Renders a settings block for choosing or removing the inbox folder with the system document-tree
 * picker. The stored folder URI is read into remembered state. The picker callback and the clear
 * button both write to InboxFolder first and then update that state, so the summary and buttons
 * recompose. Picking depends on MailGlue.forwardAllowed(); when it is false, the pick button shows
 * an upsell instead.
 */
package com.obbelia.frittenfax.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.InboxFolder
import com.obbelia.frittenfax.mail.MailGlue

/**
 * Section to pick or clear the inbox folder.
 * State is local; updated when the picker returns or the folder is cleared.
 */
@Composable
fun InboxFolderRow() {
    val context = LocalContext.current
    // remember keeps this first read across recompositions, so later changes made elsewhere are
    // not picked up while this composable stays in composition.
    var folderUri by remember { mutableStateOf(InboxFolder.uri(context)) }
    // Read again on every recomposition, not remembered.
    val forwardAllowed = MailGlue.forwardAllowed()

    val pickFolder = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocumentTree()
    ) { treeUri: Uri? ->
        if (treeUri != null) {
            InboxFolder.set(context, treeUri)
            // Takes the value back from InboxFolder instead of using treeUri, so the state shows
            // what was actually stored. A null treeUri means the picker was cancelled, and the
            // state is left as it was.
            folderUri = InboxFolder.uri(context)
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            SubTitle(
                stringResource(R.string.inbox_folder_title),
                modifier = Modifier.weight(1f)
            )
            MailGlue.ForwardHint(modifier = Modifier.padding(start = 8.dp))
        }
        HintText(
            stringResource(R.string.inbox_folder_hint)
        )
        // A local copy of the delegated state lets the null check below smart-cast for
        // InboxFolder.label.
        val current = folderUri
        val summary = if (current != null) {
            stringResource(R.string.inbox_folder_current, InboxFolder.label(current))
        } else {
            stringResource(R.string.inbox_folder_none)
        }
        Text(
            summary,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Opens the picker at the current folder; when current is null, the system picks the
            // starting location.
            Button(onClick = {
                if (forwardAllowed) pickFolder.launch(current)
                else MailGlue.showForwardUpsell()
            }) {
                Text(stringResource(R.string.inbox_folder_pick))
            }
            // The clear button appears only while a folder is set.
            if (current != null) {
                OutlinedButton(onClick = {
                    InboxFolder.set(context, null)
                    folderUri = null
                }) {
                    Text(stringResource(R.string.inbox_folder_clear))
                }
            }
        }
    }
}
