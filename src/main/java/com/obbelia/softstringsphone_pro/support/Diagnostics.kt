package com.obbelia.softstringsphone_pro.support

import android.content.Context
import android.os.Build
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.softstringsphone_pro.AppLanguage
import com.obbelia.softstringsphone_pro.data.Features
import com.obbelia.softstringsphone_pro.data.Settings
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The diagnostics report for the support: the app, the device and the state of the settings,
 * features and fax module, line by line as the user sees it before sending. Logins, passwords,
 * secrets and addresses beyond the hosts stay out; only whether they are set is told.
 */
object Diagnostics {
    /** A report: the id the support finds it by, and its text. */
    class Report(val supportId: String, val preview: String)

    private val ID_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")

    /** An id made from the moment: "SSP-20261217-141500". */
    fun supportId(now: LocalDateTime): String = "SSP-" + now.format(ID_FORMAT)

    fun settingsOf(s: Settings): MutableMap<String, Any?> = linkedMapOf(
        "Weg" to s.route.name,
        "FRITZ!Box" to s.boxHost,
        "Box-Benutzer gesetzt" to s.boxUser.isNotBlank(),
        "Box-Passwort gesetzt" to s.boxPassword.isNotEmpty(),
        "Zertifikat gemerkt" to s.boxCertPin.isNotEmpty(),
        "CAPI-Controller" to s.controller,
        "SIP-Server" to s.sipServer,
        "SIP vollständig" to s.sipComplete,
        "SIP verschlüsselt" to s.sipSecure,
        "SIP-Proxy gesetzt" to s.sipProxy.isNotBlank(),
        "Ländervorwahl" to s.countryCode,
        "Amtsvorwahl" to s.dialPrefix,
        "Einrichtung fertig" to s.setupDone,
        "Anrufe annehmen" to s.acceptCalls,
        "Nummer unterdrücken" to s.hideNumber,
    )

    fun featuresOf(f: Features): Map<String, Any?> = linkedMapOf(
        "Sperre auch in der Box" to f.screeningBlockOnBox,
        "Andere Apps informieren" to f.broadcast,
        "Nur an App" to f.broadcastPackage,
        "Webhook gesetzt" to f.webhookUrl.isNotBlank(),
        "Webhook signiert" to f.webhookSecret.isNotEmpty(),
        "CRM gesetzt" to f.crmUrl.isNotBlank(),
    )

    fun faxOf(f: FaxSettingsData): Map<String, Any?> = linkedMapOf(
        "Kennung gesetzt" to f.ident.isNotBlank(),
        "Absendernummer gesetzt" to f.callingNumber.isNotBlank(),
        "CAPI-Controller" to f.controller,
        "Wiederholungen" to f.retries,
        "ECM" to f.ecm,
        "Höchste Rate" to f.maxSpeed,
        "Sendebericht" to f.reportEnabled,
        "Faxe überwachen" to f.monitorEnabled,
        "Faxe empfangen" to f.receiveEnabled,
    )

    /** The report of now: head lines, then one line per entry of each section. */
    fun build(app: Context, settings: Map<String, Any?>, features: Map<String, Any?>, fax: Map<String, Any?>): Report {
        val now = LocalDateTime.now()
        val id = supportId(now)
        val version = runCatching { app.packageManager.getPackageInfo(app.packageName, 0).versionName }.getOrNull()
        val text = buildString {
            appendLine("Support-ID: $id")
            appendLine("Zeit: ${now.withNano(0)}")
            appendLine("App: ${app.packageName} ${version.orEmpty()}")
            appendLine("Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), ${Build.MANUFACTURER} ${Build.MODEL}")
            appendLine("Sprache: ${AppLanguage.effective(app)}")
            section("Einstellungen", settings)
            section("Funktionen", features)
            section("Fax", fax)
        }
        return Report(id, text.trimEnd())
    }

    private fun StringBuilder.section(title: String, entries: Map<String, Any?>) {
        appendLine().appendLine("[$title]")
        entries.forEach { (k, v) -> appendLine("$k: ${value(v)}") }
    }

    private fun value(v: Any?): String = when (v) {
        null -> "unbekannt"
        true -> "ja"
        false -> "nein"
        else -> v.toString().ifEmpty { "—" }
    }

    /** The report as a ZIP in the app's cache (where the FileProvider shares it): diagnose.txt. */
    fun writeZip(context: Context, report: Report): File {
        val dir = File(context.cacheDir, "support").apply { deleteRecursively(); mkdirs() }
        val zip = File(dir, "${report.supportId}.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            out.putNextEntry(ZipEntry("diagnose.txt"))
            out.write(report.preview.toByteArray())
            out.closeEntry()
        }
        return zip
    }
}
