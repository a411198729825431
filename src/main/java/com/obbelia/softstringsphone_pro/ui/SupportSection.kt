/*
 * Builds the support section of the settings UI, with rows that open the help website, prepare a
 * diagnostics report, or open a plain mail to support. The diagnostics path runs from a click
 * through diagnosticSettings and Diagnostics.build on the IO dispatcher into the remembered
 * `report` state. A non-null report shows DiagnosticsDialog, and only its share button writes a
 * ZIP and passes it to mailSupport. The `building` and `report` states are shared by the click
 * handlers and both dialogs. AppLock.expectReturn is called before each activity launch in this
 * file.
 */
package com.obbelia.softstringsphone_pro.ui

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.obbelia.frittenfax.data.FaxCache
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.softstringsphone_pro.AppLanguage
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.pc.PcLink
import com.obbelia.softstringsphone_pro.phone.IncomingCallService
import com.obbelia.softstringsphone_pro.phone.LocalNetworkAccess
import com.obbelia.softstringsphone_pro.phone.RouterVpn
import com.obbelia.softstringsphone_pro.security.AppLock
import com.obbelia.softstringsphone_pro.support.Diagnostics
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons
import java.io.File
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Startseite der Hilfe-Website. */
const val HELP_URL = "https://help-desk.example/"

/** Sprachen, die die Website kennt; alles andere fällt auf Englisch zurück. */
private val WEB_LANGUAGES = setOf("de", "en", "fr", "es")

/** Adresse der Hilfe in der passenden Sprache, direkt am Abschnitt "#hilfe". */
fun helpUrl(language: String): String {
    // Matching is exact, so any code outside the set, such as "it" or "DE", becomes "en". For
    // example, "fr" yields HELP_URL followed by ?lang=fr#hilfe.
    val lang = if (language in WEB_LANGUAGES) language else "en"
    return "$HELP_URL?lang=$lang#hilfe"
}

/**
 * Hilfe-Website, Diagnose für den Support und die Mail-Adresse.
 * Die Diagnose zeigt vor dem Versand eine Vorschau; erst der Teilen-Knopf
 * verschickt etwas.
 */
@Composable
fun SupportSection() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This flag keeps a second report from starting while one is being built, and it shows the
    // progress dialog.
    var building by remember { mutableStateOf(false) }
    // A non-null value opens the preview dialog, and both share and cancel set it back to null.
    var report by remember { mutableStateOf<Diagnostics.Report?>(null) }

    Column {
        SupportRow(AppIcons.help, stringResource(R.string.support_help),
            stringResource(R.string.support_help_hint)) {
            AppLock.expectReturn()
            // If no app can handle the VIEW intent, the exception is swallowed and the click does
            // nothing visible.
            runCatching {
                val url = helpUrl(AppLanguage.effective(context))
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        SupportRow(AppIcons.share, stringResource(R.string.support_diagnose),
            stringResource(R.string.support_diagnose_hint)) {
            // A click while a report is still being built is ignored.
            if (!building) {
                building = true
                scope.launch {
                    // The report is assembled on the IO dispatcher, using the application context
                    // rather than the composable's context. The result is assigned back in the
                    // composition's coroutine scope once withContext returns.
                    report = withContext(Dispatchers.IO) {
                        val app = context.applicationContext
                        Diagnostics.build(
                            app, diagnosticSettings(app),
                            Diagnostics.featuresOf(FeatureStore(app).load()),
                            Diagnostics.faxOf(FaxSettings(app).load())
                        )
                    }
                    building = false
                }
            }
        }

        SupportRow(AppIcons.mail, stringResource(R.string.support_mail),
            "support@help-desk.example") {
            // The mail gets a fresh support ID derived from the current local time, and it has no
            // attachment, so mailSupport takes the mailto branch.
            mailSupport(context, Diagnostics.supportId(LocalDateTime.now()), null)
        }
    }

    // This dialog has no buttons and ignores dismiss requests, so it stays open until the build
    // finishes and clears `building`.
    if (building) {
        AlertDialog(
            onDismissRequest = { },
            confirmButton = { },
            title = { Text(stringResource(R.string.support_diagnose)) },
            text = { CircularProgressIndicator() }
        )
    }

    // The report is captured as `current`, so sharing zips and mails exactly the report shown in
    // the preview, under its own support ID.
    report?.let { current ->
        DiagnosticsDialog(
            report = current,
            onShare = {
                scope.launch {
                    // The ZIP is written off the main thread. The preview is closed only after the
                    // mail chooser has been requested.
                    val zip = withContext(Dispatchers.IO) {
                        Diagnostics.writeZip(context.applicationContext, current)
                    }
                    mailSupport(context, current.supportId, zip)
                    report = null
                }
            },
            onDismiss = { report = null }
        )
    }
}

@Composable
private fun SupportRow(icon: ImageVector, title: String, hint: String, onClick: () -> Unit) {
    // The whole row is one full-width button, so the icon, texts and chevron share a single click
    // target.
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            AppIcon(icon, contentDescription = null, Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary)
            // The weight gives the text column all the remaining width, which pushes the chevron
            // to the end of the row.
            Column(Modifier.weight(1f).padding(start = 14.dp)) {
                Text(title, style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface)
                Text(hint, style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            AppIcon(AppIcons.chevronRight, contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** Vorschau vor dem Versand: zeigt Zeile für Zeile, was der Bericht enthält. */
@Composable
private fun DiagnosticsDialog(report: Diagnostics.Report, onShare: () -> Unit,
                              onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onShare) { Text(stringResource(R.string.support_share)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
        },
        title = { Text(stringResource(R.string.support_preview_title, report.supportId)) },
        text = {
            val lines = remember(report) { report.preview.lines() }
            Column {
                Text(stringResource(R.string.support_preview_hint),
                    style = MaterialTheme.typography.bodyMedium)
                // A lazy list composes only the visible preview lines. The lines are split once
                // per report by the remember(report) above, so a long report stays cheap to show.
                LazyColumn(
                    Modifier.fillMaxWidth().width(360.dp).padding(top = 8.dp)
                ) {
                    items(lines.size) { i ->
                        Text(lines[i], fontFamily = FontFamily.Monospace,
                            fontSize = 11.sp, lineHeight = 14.sp)
                    }
                }
            }
        }
    )
}

// region: Mail

/** Öffnet eine Auswahl der Mail-Apps: mit ZIP-Anhang per ACTION_SEND,
 *  sonst als mailto-Link. */
private fun mailSupport(context: Context, supportId: String, zip: File?) {
    AppLock.expectReturn()
    val subject = context.getString(R.string.support_mail_subject, supportId)
    val body = context.getString(R.string.support_mail_body, supportId)
    // With a ZIP, ACTION_SEND carries the file as a content URI from FileProvider, using the
    // authority given by FaxCache. The read-grant flag lets the chosen mail app open that URI.
    val intent = if (zip != null) {
        Intent(Intent.ACTION_SEND).apply {
            type = "application/zip"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@help-desk.example"))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                context, FaxCache.authority(context), zip))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    } else {
        // Without a ZIP, ACTION_SENDTO with an empty mailto: URI limits the chooser to email apps,
        // and the address, subject and body travel as extras.
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@help-desk.example"))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }
    }
    // The chooser is titled with the support mail label. A failed launch is swallowed, as in the
    // help row.
    runCatching {
        context.startActivity(Intent.createChooser(
            intent, context.getString(R.string.support_mail)))
    }
}

// endregion

// region: Settings

/** Einstellungen und Berechtigungen für den Diagnose-Bericht, gelesen aus den
 *  gespeicherten Daten und von Android. */
private fun diagnosticSettings(context: Context): Map<String, Any?> {
    // Each permission entry records only whether that permission is currently granted to the app.
    fun granted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    val power = context.getSystemService(PowerManager::class.java)
    val notifications = context.getSystemService(NotificationManager::class.java)
    val pairing = PcLink.pairing.value
    // settingsOf must return a mutable map, because the following assignments add German-labelled
    // entries to it. Values may be null, for example when no PC is paired or a system service is
    // unavailable.
    val settings = Diagnostics.settingsOf(SettingsStore(context).load())
    settings["Bereitschaft"] = IncomingCallService.ready.value?.name
    settings["Mikrofon erlaubt"] =
        granted(Manifest.permission.RECORD_AUDIO)
    settings["Kontakte erlaubt"] =
        granted(Manifest.permission.READ_CONTACTS)
    settings["Lokales Netz erlaubt"] =
        !LocalNetworkAccess.missing(context)
    settings["Benachrichtigungen erlaubt"] =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
    settings["Akku-Optimierung aus"] =
        power?.isIgnoringBatteryOptimizations(context.packageName)
    // canUseFullScreenIntent exists only from API 34 (UPSIDE_DOWN_CAKE) on. Older versions are
    // recorded as true, with no check made.
    settings["Vollbild erlaubt"] =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            notifications?.canUseFullScreenIntent()
        } else true
    settings["Router VPN installiert"] = RouterVpn.installed(context)
    settings["VPN aktiv"] = RouterVpn.status.value.running
    settings["App-Sperre"] = AppLock.settings.value.enabled
    settings["Rechtshinweis bestätigt"] = LegalNotice.accepted(context)
    // All PC entries derive from the `pairing` value read once at the top, so "PC gekoppelt",
    // version and edition describe the same snapshot. With no pairing, the version and edition
    // entries are null.
    settings["PC gekoppelt"] = pairing != null
    settings["PC erreichbar"] = PcLink.reach.value.name
    settings["PC-Version"] = pairing?.status?.version
    settings["PC-Ausgabe"] = pairing?.status?.edition
    return settings
}

// endregion
