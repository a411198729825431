package com.obbelia.frittenfax.mail

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.obbelia.frittenfax.data.FaxCache
import java.util.concurrent.TimeUnit

/** Verschickt die Mails des [MailOutbox] im Hintergrund ([MailSendWorker]). */
object MailSender {
    /** Kennzeichen jeder Versandarbeit bei WorkManager. */
    private const val WORK_TAG = "mail_send"

    /** Stellt [job] in die Warteschlange und startet seinen Versand, frühestens zu [MailJob.sendAt]. */
    fun send(context: Context, outbox: MailOutbox, job: MailJob): MailJob? {
        val queued = outbox.saveExisting(job.copy(state = MailState.QUEUED, attempts = 0, lastError = "", error = ""))
            ?: return null
        enqueue(context, queued.id, queued.sendAt - System.currentTimeMillis())
        MailLive.changed()
        return queued
    }

    /** Eine gescheiterte Mail noch einmal versuchen. */
    fun requeue(context: Context, outbox: MailOutbox, job: MailJob) {
        outbox.load(job.id)?.takeIf { it.state == MailState.FAILED || it.state == MailState.QUEUED }
            ?.let { send(context, outbox, it) }
    }

    /** Holt eine wartende oder gescheiterte Mail zum Bearbeiten zurück. */
    fun backToDraft(context: Context, outbox: MailOutbox, job: MailJob) {
        cancel(context, job.id)
        outbox.load(job.id)?.takeIf { it.state == MailState.QUEUED || it.state == MailState.FAILED }
            ?.let { outbox.saveExisting(it.copy(state = MailState.DRAFT, error = "")) }
        MailLive.changed()
    }

    /** Bricht den Versand dieser Mail ab. */
    fun cancel(context: Context, id: String) {
        workManager(context).cancelUniqueWork(WORK_TAG + id)
    }

    /** Bricht alle laufenden und wartenden Versandarbeiten ab. */
    fun cancelAll(context: Context) {
        // getInstance throws while nothing has initialised WorkManager; then no send runs here.
        runCatching { WorkManager.getInstance(context) }.getOrNull()?.cancelAllWorkByTag(WORK_TAG)
    }

    private fun enqueue(context: Context, id: String, delay: Long) {
        val request = OneTimeWorkRequestBuilder<MailSendWorker>()
            .setInputData(workDataOf(MailSendWorker.KEY_ID to id))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .setInitialDelay(delay.coerceAtLeast(0), TimeUnit.MILLISECONDS)
            .addTag(WORK_TAG)
            .build()
        workManager(context).enqueueUniqueWork(WORK_TAG + id, androidx.work.ExistingWorkPolicy.REPLACE, request)
    }

    /** Ohne den Start-Provider von androidx richtet die App WorkManager beim ersten Gebrauch selbst ein. */
    internal fun workManager(context: Context): WorkManager {
        if (!WorkManager.isInitialized()) {
            runCatching { WorkManager.initialize(context.applicationContext, Configuration.Builder().build()) }
        }
        return WorkManager.getInstance(context)
    }

    /** Baut aus dem Auftrag die Nachricht: Absender aus den Einstellungen, Antwortadresse und Kopie an sich selbst nach den Vorlieben. */
    suspend fun buildMessage(context: Context, job: MailJob, settings: MailConfig, outbox: MailOutbox): MailMessage {
        val prefs = MailPrefs(context).load()
        val self = MailAddress(settings.from, prefs.senderName)
        if (job.to.isEmpty() && job.cc.isEmpty() && job.bcc.isEmpty()) {
            throw SmtpException(com.obbelia.frittenfax.R.string.mail_err_no_recipient, message = "Kein Empfänger")
        }
        return MailMessage(
            from = self,
            to = job.to,
            cc = job.cc,
            bcc = if (prefs.copyToSelf) job.bcc + self else job.bcc,
            replyTo = job.replyTo.ifBlank { prefs.replyTo },
            subject = job.subject,
            body = job.body,
            attachments = job.attachments.map { it to outbox.file(job, it) },
        )
    }

    /**
     * Übergibt [job] fertig an eine Mail-App ([MailPreferences.mailApp], sonst die Auswahl des
     * Systems) und merkt ihn als übergeben; die Anlagen gehen als content://-Adressen mit.
     */
    fun handOff(context: Context, outbox: MailOutbox, job: MailJob, mailApp: String): MailJob? {
        val uris = ArrayList(job.attachments.map {
            FileProvider.getUriForFile(context, FaxCache.authority(context), outbox.file(job, it))
        })
        val intent = Intent(if (uris.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND).apply {
            type = if (uris.isEmpty()) "text/plain" else "application/octet-stream"
            putExtra(Intent.EXTRA_EMAIL, job.to.map { it.address }.toTypedArray())
            putExtra(Intent.EXTRA_CC, job.cc.map { it.address }.toTypedArray())
            putExtra(Intent.EXTRA_BCC, job.bcc.map { it.address }.toTypedArray())
            putExtra(Intent.EXTRA_SUBJECT, job.subject)
            putExtra(Intent.EXTRA_TEXT, job.body)
            if (uris.size > 1) putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            else uris.firstOrNull()?.let { putExtra(Intent.EXTRA_STREAM, it) }
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val start = if (mailApp.isNotBlank()) intent.setPackage(mailApp)
        else Intent.createChooser(intent, context.getString(com.obbelia.frittenfax.R.string.mail_choose_app))
        try {
            context.startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            val chooser = Intent.createChooser(intent.setPackage(null), context.getString(com.obbelia.frittenfax.R.string.mail_choose_app))
            context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        return outbox.saveExisting(job.copy(state = MailState.HANDED_OFF)).also { MailLive.changed() }
    }

    /** Die Apps, die eine Mail schreiben können (mailto:). */
    fun mailApps(context: Context): List<MailApp> {
        val pm = context.packageManager
        return pm.queryIntentActivities(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0)
            .distinctBy { it.activityInfo.packageName }
            .map { MailApp(it.activityInfo.packageName, it.loadLabel(pm).toString(), runCatching { it.loadIcon(pm) }.getOrNull()) }
            .sortedBy { it.label.lowercase() }
    }
}
