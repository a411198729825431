package com.obbelia.frittenfax.mail

import android.content.Context
import androidx.work.WorkManager

/** Verschickt die Mails des [MailOutbox] im Hintergrund ([MailSendWorker]). */
object MailSender {
    /** Kennzeichen jeder Versandarbeit bei WorkManager. */
    private const val WORK_TAG = "mail_send"

    /** Bricht alle laufenden und wartenden Versandarbeiten ab. */
    fun cancelAll(context: Context) {
        // getInstance throws while nothing has initialised WorkManager; then no send runs here.
        runCatching { WorkManager.getInstance(context) }.getOrNull()?.cancelAllWorkByTag(WORK_TAG)
    }
}
