/*
 * Builds the notifications for mail sending. sending only returns an ongoing notification for the
 * caller to show while a send runs; result posts one notification per finished job on a second
 * channel. Both methods create the channels first and share one tap target that opens the mail
 * view, so neither depends on the other being called first.
 */
package com.obbelia.frittenfax.mail

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.R

/** Benachrichtigungen des Mail-Versands: der laufende Versand und sein Ergebnis je Mail. */
object MailNotifier {
    const val CHANNEL_SENDING = "mail_sending"
    const val CHANNEL_RESULT = "mail_result"

    /** Die Benachrichtigung, solange der Versand im Vordergrund läuft. */
    fun sending(context: Context): Notification {
        // The channel must exist before a notification is built for it, and creating an existing
        // channel again keeps the user's settings for it.
        ensureChannels(context)
        return NotificationCompat.Builder(context, CHANNEL_SENDING)
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle(context.getString(R.string.mail_notif_sending))
            .setOngoing(true)
            .setContentIntent(openLog(context))
            .build()
    }

    /** Meldet, ob [job] angekommen ist; ein Tippen öffnet die gesendeten Mails. */
    fun result(context: Context, job: MailJob, success: Boolean) {
        val permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        val manager = NotificationManagerCompat.from(context)
        // If the runtime permission is missing or notifications are off for the app, the result is
        // dropped and nothing is kept for later.
        if (!permitted || !manager.areNotificationsEnabled()) return
        ensureChannels(context)
        val to = job.to.joinToString(", ") { it.name.ifBlank { it.address } }
        val n = NotificationCompat.Builder(context, CHANNEL_RESULT)
            .setSmallIcon(if (success) android.R.drawable.ic_dialog_email else android.R.drawable.stat_notify_error)
            .setContentTitle(context.getString(if (success) R.string.mail_notif_sent else R.string.mail_notif_failed))
            .setContentText(if (success) context.getString(R.string.mail_notif_sent_text, to) else job.error)
            .setAutoCancel(true)
            .setContentIntent(openLog(context))
            .build()
        // hashCode() % 1000 lies between -999 and 999, so IDs run from 46131 to 48129. Jobs whose
        // hashes share a remainder get the same ID, and the later notification replaces the
        // earlier one.
        manager.notify(NOTIFY_BASE + job.id.hashCode() % 1000, n)
    }

    /**
     * Every call uses NOTIFY_BASE as the request code, so with FLAG_UPDATE_CURRENT all
     * notifications share and refresh a single PendingIntent.
     */
    private fun openLog(context: Context): PendingIntent = PendingIntent.getActivity(
        context, NOTIFY_BASE, FaxLaunch.intent(context, FaxLaunch.ACTION_OPEN_MAIL),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    private fun ensureChannels(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_SENDING, context.getString(R.string.mail_channel_sending), NotificationManager.IMPORTANCE_LOW)
                .apply { description = context.getString(R.string.mail_channel_sending_text) },
        )
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_RESULT, context.getString(R.string.mail_channel_result), NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = context.getString(R.string.mail_channel_result_text) },
        )
    }

    private const val NOTIFY_BASE = 47130
}
