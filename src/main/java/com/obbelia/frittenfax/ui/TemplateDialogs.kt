/*
 * Two Compose dialogs over the FaxTemplates store. The picker loads saved templates off the main
 * thread and lists them with their page counts. Tapping a row hands that template to the caller,
 * and deleting one needs a second confirmation dialog. The save dialog stores the current draft
 * under a name the user types in. Both dialogs run store calls on Dispatchers.IO inside
 * coroutines, then update Compose state or show a toast back in the composition's scope.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxTemplate
import com.obbelia.frittenfax.data.FaxTemplates
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * „Aus Vorlage“: gespeicherte Dokumente (Formulare) anzeigen und auswählen.
 * Löschen über eine eigene Schaltfläche mit Bestätigung.
 */
@Composable
fun TemplatePickerDialog(
    onPick: (FaxTemplate) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null means the load has not finished, and an empty list means it finished with no templates,
    // so the two cases render differently. Each assignment triggers recomposition.
    var items by remember { mutableStateOf<List<FaxTemplate>?>(null) }
    // A non-null value is the template awaiting confirmation and makes the second dialog below
    // appear over the picker.
    var toDelete by remember { mutableStateOf<FaxTemplate?>(null) }

    // The Unit key runs the load once when the dialog enters the composition, not on every
    // recomposition. It is cancelled if the dialog leaves first.
    LaunchedEffect(Unit) {
        items = withContext(Dispatchers.IO) { FaxTemplates.list(context) }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.tpl_title)) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.fx_cancel)) } },
        text = {
            val list = items
            when {
                // The spinner stays until the load above assigns items.
                list == null -> CircularProgressIndicator()
                list.isEmpty() -> Text(stringResource(R.string.tpl_empty))
                else -> Column(
                    modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                ) {
                    Text(
                        stringResource(R.string.tpl_hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    for (t in list) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            // weight(1f) gives the name button all remaining width, so the delete
                            // button keeps its natural size.
                            TextButton(
                                modifier = Modifier.weight(1f),
                                onClick = { onPick(t) },
                            ) {
                                Column(modifier = Modifier.fillMaxWidth()) {
                                    Text(
                                        t.name,
                                        fontWeight = FontWeight.Medium,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                    // pages is passed twice: once to choose the plural form and
                                    // once to fill the count placeholder. For example, 1 selects
                                    // the singular text, and 3 selects the plural text with "3".
                                    Text(
                                        pluralStringResource(R.plurals.doc_pages, t.pages, t.pages),
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            }
                            // This only marks the template; nothing is removed until the
                            // confirmation dialog is accepted.
                            TextButton(onClick = { toDelete = t }) {
                                Text(stringResource(R.string.tpl_delete))
                            }
                        }
                    }
                }
            }
        },
    )

    // t is captured here, so the launched coroutine still has the id after toDelete is cleared to
    // close this dialog.
    toDelete?.let { t ->
        AlertDialog(
            onDismissRequest = { toDelete = null },
            title = { Text(stringResource(R.string.tpl_delete_q, t.name)) },
            confirmButton = {
                TextButton(onClick = {
                    toDelete = null
                    scope.launch {
                        // Deleting and re-listing happen in one IO block, with the list read after
                        // the delete. The displayed items therefore reflect the store's state
                        // rather than a locally filtered copy.
                        items = withContext(Dispatchers.IO) {
                            FaxTemplates.delete(context, t.id)
                            FaxTemplates.list(context)
                        }
                    }
                }) { Text(stringResource(R.string.tpl_delete)) }
            },
            dismissButton = { TextButton(onClick = { toDelete = null }) { Text(stringResource(R.string.fx_cancel)) } },
        )
    }
}

/**
 * „Als Formular speichern“: aktuelles Dokument mit einem Namen versehen ablegen.
 */
@Composable
fun SaveTemplateDialog(
    doc: DraftDocument,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The default name drops the last extension, so "Antrag.pdf" becomes "Antrag". A name without
    // a dot is kept whole.
    var name by remember { mutableStateOf(doc.name.substringBeforeLast('.')) }
    // This is resolved during composition because stringResource is composable and cannot be
    // called inside the click coroutine.
    val saved = stringResource(R.string.tpl_saved)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.tpl_save)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tpl_save_hint), style = MaterialTheme.typography.bodySmall)
                VoiceOutlinedTextField(
                    value = name,
                    onValueChange = { name = it.take(80) },
                    label = { Text(stringResource(R.string.tpl_name)) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
            }
        },
        confirmButton = {
            Button(
                enabled = name.isNotBlank(),
                onClick = {
                    scope.launch {
                        // The coroutine suspends until save returns, so the toast and dismissal
                        // follow only a finished save. An exception from save skips both.
                        withContext(Dispatchers.IO) {
                            FaxTemplates.save(
                                context,
                                doc.file,
                                name,
                                doc.isPdf,
                                doc.pages,
                            )
                        }
                        // This runs back on the composition scope's dispatcher after withContext,
                        // not on the IO thread.
                        Toast.makeText(context, saved, Toast.LENGTH_SHORT).show()
                        // The dialog closes only after saving, so the draft's file is not released
                        // by the caller mid-save through this path.
                        onDismiss()
                    }
                },
            ) { Text(stringResource(R.string.tpl_save)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.fx_cancel)) } },
    )
}
