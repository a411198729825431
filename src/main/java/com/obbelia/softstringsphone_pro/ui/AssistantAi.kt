/*
 * Renders the assistant's status card, a thinking placeholder and a reply bubble with a report
 * link. None of these composables does the work itself: downloading, cancelling, restarting,
 * deleting and hiding all go back to the caller through callbacks. The only state held here is the
 * Wi-Fi choice and which confirmation dialog is open, each kept in a saveable flag. The card
 * routes deletion through a confirmation dialog before calling onDelete. The reply bubble asks for
 * confirmation the same way, then builds an email intent itself and shows a toast if no app can
 * take it.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Intent
import android.net.Uri
import android.text.format.Formatter
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ai.AiStatus
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/**
 * Assistenten-Karte: zeigt den Zustand je [AiStatus] samt passender
 * Aktionen (Laden, Abbrechen, Neustart, Löschen).
 */
@Composable
fun AiCard(
    status: AiStatus,
    onDownload: (wifiOnly: Boolean) -> Unit,
    onCancel: () -> Unit,
    onRestart: () -> Unit,
    onDelete: () -> Unit,
    onHide: (() -> Unit)?,
) {
    // The context is used by Formatter to produce a locale-aware short size string. The same size
    // string is reused in the intro, the download and retry buttons, and the delete confirmation.
    val context = LocalContext.current
    // Download-Größe des Modells in Bytes.
    val size = Formatter.formatShortFileSize(context, 1_117_320_736L)
    // Defaults to Wi-Fi only. rememberSaveable keeps the choice across configuration changes, and
    // it only reaches the caller when the download button is pressed.
    var wifiOnly by rememberSaveable { mutableStateOf(true) }
    // Shared by both delete buttons: the one shown after a load failure and the one in the
    // installed or ready state. Both open the same dialog below instead of deleting directly.
    var confirmDelete by rememberSaveable { mutableStateOf(false) }

    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp),
               verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AppIcon(AppIcons.autoAwesome, null, Modifier.size(22.dp), MaterialTheme.colorScheme.primary)
                Text(stringResource(R.string.ai_title), style = MaterialTheme.typography.titleMedium,
                     fontWeight = FontWeight.SemiBold,
                     modifier = Modifier.weight(1f).padding(start = 10.dp))
            }

            // Branch order matters because the first matching branch wins. The specific load
            // failure must stay above the general Failed branch, or it would get the download UI
            // instead of restart.
            when (status) {
                AiStatus.Unsupported -> {
                    Text(stringResource(R.string.ai_unsupported),
                         style = MaterialTheme.typography.bodyMedium)
                }
                // Laden fehlgeschlagen: Modell liegt vor, daher Neustart statt Download.
                AiStatus.Failed(AiStatus.Reason.LOAD) -> {
                    Text(stringResource(R.string.ai_failed_load), style = MaterialTheme.typography.bodyMedium,
                         color = MaterialTheme.colorScheme.error)
                    Text(stringResource(R.string.ai_failed_load_hint),
                         style = MaterialTheme.typography.bodyMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        Button(onClick = onRestart) {
                            Text(stringResource(R.string.ai_restart))
                        }
                        TextButton(onClick = { confirmDelete = true }) {
                            Text(stringResource(R.string.ai_delete))
                        }
                        // onHide is optional, so the hide button is only composed when the caller
                        // supplies a handler.
                        if (onHide != null) {
                            TextButton(onClick = onHide) { Text(stringResource(R.string.ai_later)) }
                        }
                    }
                }
                // Handles NotInstalled and the remaining failures (DOWNLOAD, CHECKSUM, SPACE). For
                // failures, the error line is shown above the usual download intro.
                AiStatus.NotInstalled, is AiStatus.Failed -> {
                    if (status is AiStatus.Failed) {
                        Text(stringResource(when (status.reason) {
                            AiStatus.Reason.DOWNLOAD -> R.string.ai_failed_download
                            AiStatus.Reason.CHECKSUM -> R.string.ai_failed_checksum
                            AiStatus.Reason.SPACE -> R.string.ai_failed_space
                            // LOAD is listed so the when over Reason stays exhaustive; load
                            // failures are normally taken by the earlier branch.
                            AiStatus.Reason.LOAD -> R.string.ai_failed_load
                        }), style = MaterialTheme.typography.bodyMedium,
                           color = MaterialTheme.colorScheme.error)
                    }
                    Text(stringResource(R.string.ai_intro, size), style = MaterialTheme.typography.bodyMedium)
                    // The whole row is the touch target and toggles wifiOnly. Role.Checkbox lets
                    // accessibility services announce it as a checkbox.
                    Row(modifier = Modifier.fillMaxWidth().clickable(role = Role.Checkbox) { wifiOnly = !wifiOnly },
                        verticalAlignment = Alignment.CenterVertically) {
                        // A null onCheckedChange makes the checkbox display-only, so a tap is
                        // handled once, by the row, and not twice.
                        Checkbox(checked = wifiOnly, onCheckedChange = null)
                        Text(stringResource(R.string.ai_wifi_only),
                             style = MaterialTheme.typography.bodyMedium,
                             modifier = Modifier.padding(start = 8.dp))
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        // wifiOnly is read at click time, so the current checkbox state is sent.
                        // Label choice: Failed(DOWNLOAD) or Failed(CHECKSUM) shows retry,
                        // Failed(SPACE) and NotInstalled show download, because retrying without
                        // freeing space would not help.
                        Button(onClick = { onDownload(wifiOnly) }) {
                            // Nach einem Fehler heißt es "erneut versuchen", außer bei Platzmangel.
                            Text(stringResource(
                                if (status is AiStatus.Failed && status.reason != AiStatus.Reason.SPACE)
                                    R.string.ai_retry else R.string.ai_download,
                                size))
                        }
                        if (onHide != null) {
                            TextButton(onClick = onHide) { Text(stringResource(R.string.ai_later)) }
                        }
                    }
                    HintText(stringResource(R.string.ai_model_info, "Qwen2.5-1.5B-Instruct (Q4_K_M)", "Apache-2.0"))
                    HintText(stringResource(R.string.ai_download_privacy))
                    HintText(stringResource(R.string.ai_delete_hint))
                }
                is AiStatus.Downloading -> {
                    Text(stringResource(R.string.ai_downloading,
                                        Formatter.formatShortFileSize(context, status.done),
                                        Formatter.formatShortFileSize(context, status.total)),
                         style = MaterialTheme.typography.bodyMedium)
                    // The lambda form lets the indicator read progress without recomposing the
                    // card. The ratio is clamped, so done 600 and total 400 gives 1.5, which is
                    // drawn as 1.0, a full bar.
                    LinearProgressIndicator(
                        progress = { (status.done.toFloat() / status.total).coerceIn(0f, 1f) },
                        modifier = Modifier.fillMaxWidth())
                    // The waiting hint appears only while the status reports that the download is
                    // waiting.
                    if (status.waiting) {
                        HintText(stringResource(R.string.ai_waiting))
                    }
                    OutlinedButton(onClick = onCancel) { Text(stringResource(R.string.pdf_cancel)) }
                }
                AiStatus.Verifying -> Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    Text(stringResource(R.string.ai_verifying), style = MaterialTheme.typography.bodyMedium,
                         modifier = Modifier.padding(start = 10.dp))
                }
                AiStatus.Loading -> Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    Text(stringResource(R.string.ai_loading), style = MaterialTheme.typography.bodyMedium,
                         modifier = Modifier.padding(start = 10.dp))
                }
                AiStatus.Installed, AiStatus.Ready -> {
                    // Installed and Ready share the same layout and differ only in their status
                    // text.
                    Text(stringResource(if (status == AiStatus.Ready) R.string.ai_ready else R.string.ai_installed),
                         style = MaterialTheme.typography.bodyMedium)
                    HintText(stringResource(R.string.ai_model_info, "Qwen2.5-1.5B-Instruct (Q4_K_M)", "Apache-2.0"))
                    TextButton(onClick = { confirmDelete = true }) { Text(stringResource(R.string.ai_delete)) }
                }
            }
        }
    }

    // The dialog sits outside the Card, so it stays open even if the status changes while it is
    // showing, because its flag is independent of the status.
    if (confirmDelete) {
        // Confirming clears the flag before calling onDelete, so the dialog closes regardless of
        // what the callback does. Dismissing, or tapping outside, only clears the flag.
        AlertDialog(onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; onDelete() }) {
                    Text(stringResource(R.string.ai_delete))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) { Text(stringResource(R.string.close)) }
            },
            title = { Text(stringResource(R.string.ai_delete)) },
            text = { Text(stringResource(R.string.ai_delete_confirm, size)) })
    }
}

/** Denkt-Bubble mit Abbrechen. */
@Composable
fun ThinkingBubble(onCancel: () -> Unit) {
    // The cancel button sits outside the tinted surface, beside the bubble rather than inside it.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
            Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                Text(stringResource(R.string.ai_thinking), style = MaterialTheme.typography.bodyMedium,
                     modifier = Modifier.padding(start = 10.dp))
            }
        }
        TextButton(onClick = onCancel) { Text(stringResource(R.string.pdf_cancel)) }
    }
}

/**
 * Antwort-Zettel der Assistenz: Symbol und Antworttext oben, darunter das
 * Assistenten-Label mit Meldelink. Nach Bestätigung wird eine Fehlermeldung
 * mit Frage und Antwort in der Mail-App vorbereitet.
 */
@Composable
fun AiReplyBubble(text: String, question: String?) {
    val context = LocalContext.current
    // Subject and body are resolved during composition because stringResource is composable and
    // cannot be called inside the click lambda. A null question becomes an empty string in the
    // body.
    val subject = stringResource(R.string.ai_report_subject)
    val body = stringResource(R.string.ai_report_body, question.orEmpty(), text)
    // Saveable, so an open report dialog survives configuration changes.
    var askReport by rememberSaveable { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // The corners are ordered topStart, topEnd, bottomEnd, bottomStart. Only the bottom-start
        // corner is 4dp, which gives the bubble a tail toward the start edge.
        Surface(shape = RoundedCornerShape(18.dp, 18.dp, 18.dp, 4.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
                modifier = Modifier.widthIn(max = 560.dp)) {
            // The end padding is only 4dp because the report TextButton brings its own inner
            // padding. The reply row adds 10dp to match.
            Column(modifier = Modifier.padding(start = 14.dp, end = 4.dp, top = 10.dp)) {
                Row(modifier = Modifier.padding(end = 10.dp)) {
                    AppIcon(AppIcons.autoAwesome, null, Modifier.size(18.dp).padding(top = 2.dp),
                            MaterialTheme.colorScheme.primary)
                    Text(text, style = MaterialTheme.typography.bodyLarge,
                         modifier = Modifier.padding(start = 8.dp))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A start padding of 26dp equals the 18dp icon plus the 8dp text padding, so
                    // the label lines up under the reply text.
                    Text(stringResource(R.string.ai_reply_label),
                         style = MaterialTheme.typography.labelSmall,
                         color = MaterialTheme.colorScheme.onSurfaceVariant,
                         modifier = Modifier.weight(1f).padding(start = 26.dp))
                    TextButton(onClick = { askReport = true }) {
                        Text(stringResource(R.string.ai_report),
                             style = MaterialTheme.typography.bodyMedium,
                             color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }

    // The flag is cleared as soon as the user confirms, so the dialog closes before the mail app
    // opens.
    if (askReport) {
        AlertDialog(onDismissRequest = { askReport = false },
            title = { Text(stringResource(R.string.ai_report)) },
            text = { Text(stringResource(R.string.ai_report_text, "feedback@app.example")) },
            confirmButton = {
                TextButton(onClick = {
                    askReport = false
                    runCatching {
                        // ACTION_SENDTO with a bare mailto URI limits the choice to email apps. If
                        // none is installed, startActivity throws, runCatching catches it, and the
                        // toast shows the feedback address instead.
                        context.startActivity(
                            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
                                // EXTRA_EMAIL expects an array of recipients, so the single
                                // address is wrapped in arrayOf.
                                putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@app.example"))
                                putExtra(Intent.EXTRA_SUBJECT, subject)
                                putExtra(Intent.EXTRA_TEXT, body)
                            })
                    }.onFailure {
                        // Ohne Mail-App wenigstens die Adresse zeigen.
                        Toast.makeText(context, "feedback@app.example", Toast.LENGTH_LONG).show()
                    }
                }) { Text(stringResource(R.string.ai_report_mail)) }
            },
            dismissButton = {
                TextButton(onClick = { askReport = false }) { Text(stringResource(R.string.close)) }
            })
    }
}
