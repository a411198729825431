/*
 * Sends one outbox mail as a WorkManager job and records the outcome in the outbox. doWork claims
 * the mail through beginSending, hands it to deliver, then marks it SENT, removes its files,
 * remembers the recipients and notifies. An error either puts the mail back in the queue for a
 * retry or marks it FAILED. A cancellation requeues it, and every path clears its MailLive
 * progress entry and signals a change.
 */
package com.obbelia.frittenfax.mail

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.ui.errorText
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Verschickt eine Mail aus dem Postausgang im Hintergrund. Vorübergehende
 * Fehler werden bis zu [MAX_ATTEMPTS] Versuche lang wiederholt, sonst wird die
 * Mail als fehlgeschlagen markiert. Ein abgebrochener Versand stellt die Mail
 * zurück in die Warteschlange.
 */
class MailSendWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val context = applicationContext
        val outbox = MailOutbox(context)
        // Without an id there is nothing to send, so the work fails without retrying.
        val id = inputData.getString(KEY_ID) ?: return@withContext Result.failure()
        // runAttemptCount starts at 0, so the first run passes attempt 1; a null job ends the work
        // as a success.
        val job = outbox.beginSending(id, runAttemptCount + 1)
            ?: return@withContext Result.success()
        MailLive.changed()

        try {
            val recipients = try {
                deliver(context, outbox, job)
            } catch (error: CancellationException) {
                // Rethrown so that the outer handler puts the mail back in the queue.
                throw error
            } catch (error: Exception) {
                // An unconfirmed SmtpException is never turned into a cancellation, so it is
                // recorded as an error instead of being requeued.
                val uncertain = error is SmtpException && error.unconfirmed
                // Ohne aktiven Job und ohne unklaren Versandstand gilt der Versand als gestoppt.
                if (!isActive && !uncertain) {
                    throw CancellationException("Versand gestoppt")
                }
                val text = errorText(context, error)
                // With MAX_ATTEMPTS 6, the sixth run has runAttemptCount 5, and 5 + 1 < 6 is
                // false, so that run marks the mail FAILED.
                val retry = error is SmtpException && error.isTemporary() &&
                        runAttemptCount + 1 < MAX_ATTEMPTS
                // If the mail no longer exists in the outbox, nothing is recorded.
                val stored = outbox.load(id) ?: return@withContext Result.success()
                val updated = outbox.saveExisting(
                    stored.copy(
                        state = if (retry) MailState.QUEUED else MailState.FAILED,
                        error = text,
                    )
                )
                // Only a final failure notifies, and only when the save returned a record.
                if (!retry && updated != null) MailNotifier.result(context, updated, success = false)
                return@withContext if (retry) Result.retry() else Result.success()
            }
            // NonCancellable keeps a cancellation after delivery from skipping the SENT update,
            // which would otherwise requeue a mail that was already sent.
            withContext(NonCancellable) {
                var remaining: MailJob? = null
                val sent = outbox.load(id)?.let {
                    outbox.saveExisting(
                        it.copy(
                            state = MailState.SENT,
                            sentAt = System.currentTimeMillis(),
                            error = "",
                        )
                    )
                }
                // If removeFiles fails or returns null, the notification uses the saved SENT
                // record.
                sent?.let { remaining = runCatching { outbox.removeFiles(it) }.getOrNull() ?: it }
                runCatching { MailPrefs(context).remember(recipients) }
                remaining?.let { MailNotifier.result(context, it, success = true) }
            }
            Result.success()
        } catch (error: CancellationException) {
            // Errors from requeuing are ignored so that the original cancellation still
            // propagates.
            withContext(NonCancellable) { runCatching { outbox.backToQueue(id) } }
            throw error
        } finally {
            MailLive.progress.update { it - id }
            MailLive.changed()
        }
    }

    /** Baut, packt und verschickt genau diese Nachricht zu Ende. */
    private suspend fun deliver(
        context: Context,
        outbox: MailOutbox,
        job: MailJob,
    ): List<MailAddress> {
        // Ein fehlender Anhang lässt den Versand endgültig scheitern.
        job.attachments.firstOrNull { !outbox.file(job, it).exists() }?.let { missing ->
            throw SmtpException(
                R.string.mail_err_file_missing,
                listOf(missing.name),
                "Anhang fehlt: ${missing.name}",
            )
        }
        val store = MailStore(context)
        val settings = store.load()
        if (!settings.canSend) {
            throw SmtpException(R.string.mail_err_not_set_up, message = "Mailserver ist nicht eingerichtet.")
        }
        val message = MailSender.buildMessage(context, job, settings, outbox)
        // The minimum of 1 prevents division by zero, and coerceIn caps progress at 1 when the
        // estimate is low: 512 bytes sent of 2048 estimated gives 0.25.
        val size = MimeWriter.estimateSize(message).coerceAtLeast(1L)
        val smtp = SmtpClient(settings)
        val used = coroutineScope {
            // Bricht die laufende SMTP-Verbindung ab, sobald der Versand abgebrochen wird.
            val watcher = launch {
                try {
                    awaitCancellation()
                } catch (error: Throwable) {
                    smtp.abort()
                    throw error
                }
            }
            try {
                smtp.send(message) { sent ->
                    MailLive.progress.update { it + (job.id to (sent.toFloat() / size).coerceIn(0f, 1f)) }
                }
            } finally {
                // Cancelling the watcher lets coroutineScope return once send has finished.
                watcher.cancel()
            }
        }
        // send returns the host it used, and that host is stored when it differs; a failed update
        // is ignored.
        if (used != settings.host) {
            withContext(NonCancellable) { runCatching { store.updateHost(used) } }
        }
        // Only To and Cc recipients are returned for remembering.
        return message.to + message.cc
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = MailNotifier.sending(applicationContext)
        // From Android Q on, the foreground notification also declares the data sync service type;
        // 4713 is its notification id.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                4713, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            ForegroundInfo(4713, notification)
        }
    }

    companion object {
        /**
         * Input data key for the id of the outbox mail.
         */
        const val KEY_ID = "id"

        /** Höchstzahl der Versuche bei vorübergehenden Fehlern. */
        const val MAX_ATTEMPTS = 6
    }
}
