/*
 * Shows a legal notice dialog that can only be accepted once a confirmation box is ticked, and
 * holds back actions until the user accepts it. rememberLegalGate keeps a LegalGate. The dialog is
 * composed whenever that gate has a pending action or its reading flag is set. Accepting calls
 * LegalNotice.accept, clears both fields and then runs the pending action. Dismissing clears both
 * fields without running anything. LegalLinks puts the privacy, imprint and optional notice
 * buttons in a wrapping row: the first two open an external viewer, and the third opens the dialog
 * through its own gate.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.AppLanguage
import com.obbelia.softstringsphone_pro.R
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.data.LegalNotice

internal val lambdaLegalTitle: @Composable () -> Unit =
    { Text(text = stringResource(R.string.legal_title)) }

// Labels of the TextButtons in the legal notice
internal val lambdaLegalAccept: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.legal_accept)) }

internal val lambdaLegalPrivacy: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.legal_privacy)) }

internal val lambdaLegalImprint: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.legal_imprint)) }

internal val lambdaLegalRead: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.legal_read)) }

/**
 * State of [rememberLegalGate]: an action waiting for the notice to be accepted, or the notice
 * opened just for reading.
 */
class LegalGate(context: Context) {
    /**
     * Action to run after acceptance; setting it to a non-null value makes rememberLegalGate
     * compose the dialog, and both accept and dismiss reset it to null.
     */
    var pending by mutableStateOf<(() -> Unit)?>(null)
    /**
     * Opens the dialog with no action attached; it is cleared together with pending on accept or
     * dismiss.
     */
    var reading by mutableStateOf(false)

    /** Opens the notice for reading. */
    fun show() {
        // Leaves pending untouched, so an action already waiting still runs if the user accepts
        // from this reading view.
        reading = true
    }
}

/** The app language's code, as [AppLanguage] resolves it. */
fun Context.appLanguage(): String = AppLanguage.effective(this)

/**
 * The accept button stays disabled until the box is ticked; onDismissRequest (back or tapping
 * outside) defaults to onDismiss, so both behave alike unless the caller passes a separate
 * handler.
 */
@Composable
fun LegalNoticeDialog(
    onAccept: () -> Unit,
    onDismiss: () -> Unit,
    intro: String? = null,
    dismissText: String = stringResource(R.string.cancel),
    onDismissRequest: () -> Unit = onDismiss,
) {
    // The tick survives configuration changes but starts unticked each time the dialog enters
    // composition again.
    var checked by rememberSaveable { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onAccept, enabled = checked) {
                lambdaLegalAccept()
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(dismissText) }
        },
        title = { lambdaLegalTitle() },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 460.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The optional intro is placed above the fixed legal text; with null, only the
                // legal text and checkbox show.
                if (intro != null) {
                    Text(
                        intro,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                Text(
                    stringResource(R.string.legal_text),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The whole row is toggleable, so tapping the label also flips the tick, and it is
                // exposed to accessibility as a single checkbox.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(
                            value = checked,
                            role = Role.Checkbox,
                            onValueChange = { checked = it },
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With a null onCheckedChange the box does not handle clicks itself, which
                    // keeps a tap from being handled by both the row and the box.
                    Checkbox(checked = checked, onCheckedChange = null)
                    Text(
                        stringResource(R.string.legal_confirm_check),
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(start = 8.dp),
                    )
                }
            }
        },
    )
}

@Composable
fun rememberLegalGate(): LegalGate {
    val context = LocalContext.current
    // The same gate instance is kept for as long as this call stays in composition; the dialog
    // below reads its state on every recomposition.
    val gate = remember { LegalGate(context.applicationContext) }
    if (gate.pending != null || gate.reading) {
        // The action is read before the fields are cleared and run only afterwards, so an action
        // that sets pending again reopens the dialog instead of having its request erased.
        LegalNoticeDialog(
            onAccept = {
                LegalNotice.accept(context)
                val action = gate.pending
                gate.pending = null
                gate.reading = false
                action?.invoke()
            },
            onDismiss = {
                gate.pending = null
                gate.reading = false
            },
        )
    }
    return gate
}

/**
 * Die als Links gestalteten Texte «Datenschutz» · «Impressum» · «Nutzerhinweis».
 * Öffnet Nutzerhinweis inline, Datenschutz/Impressum extern.
 *
 * [showTranscriptNotice] blendet «Nutzerhinweis» aus.
 */
@Composable
fun LegalLinks(showTranscriptNotice: Boolean = true) {
    // Failures such as no app being able to open the link are swallowed, so the tap then does
    // nothing.
    fun open(context: Context, url: String) {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    val context = LocalContext.current
    // Each LegalLinks owns its own gate, so its notice dialog is independent of gates used
    // elsewhere.
    val gate = rememberLegalGate()
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The privacy address is chosen from the app language code that appLanguage returns.
        TextButton(onClick = { open(context, LegalNotice.privacyUrl(context.appLanguage())) }) {
            lambdaLegalPrivacy()
        }
        TextButton(onClick = { open(context, "https://legal.example/impressum.html") }) {
            lambdaLegalImprint()
        }
        if (showTranscriptNotice) {
            // Opens the notice in reading mode only, with no action attached.
            TextButton(onClick = { gate.show() }) { lambdaLegalRead() }
        }
    }
}
