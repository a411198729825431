/*
 * Builds every notification through builder, so each one carries a private full version, a generic
 * public version and the same tap intent, and creates both channels before use. progress only
 * returns its notification for the caller to show. waiting and result post theirs through post,
 * keyed by the job, so a job's latest state replaces its earlier one.
 */
package com.obbelia.frittenfax.work

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.ui.formatDayTime
import com.obbelia.frittenfax.ui.recipientLabel

/**
 * The notifications of the fax outbox: the progress of the fax being sent (the outbox worker's
 * foreground notification), a job that waits for its next attempt, and the outcome of a job. The
 * lock screen shows only the generic title; a tap opens the send log.
 */
object SendNotifier {
    private const val PROGRESS_CHANNEL = "fax_send"
    private const val RESULT_CHANNEL = "fax_send_result"

    fun progress(context: Context, job: FaxJob?, text: String, sentPages: Int? = null): Notification {
        channels(context)
        val generic = context.getString(R.string.send_progress_title_generic)
        val b = builder(context, PROGRESS_CHANNEL, job?.let { context.getString(R.string.send_progress_title, recipientLabel(it)) } ?: generic, generic, text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
        // The bar appears only for a job with a known page count and a reported page. sentPages is
        // clamped, so 5 of 3 pages shows 3/3 and -1 shows 0/3.
        if (job != null && job.pages > 0 && sentPages != null) b.setProgress(job.pages, sentPages.coerceIn(0, job.pages), false)
        return b.build()
    }

    /** [job] waits until [nextAt] for its next attempt; [text] tells why. */
    fun waiting(context: Context, job: FaxJob, nextAt: Long, text: String) {
        val body = context.getString(R.string.notif_waiting_text, text, formatDayTime(context, nextAt))
        post(context, job, builder(context, RESULT_CHANNEL,
            context.getString(R.string.notif_waiting_title, recipientLabel(job)),
            context.getString(R.string.notif_waiting_title_generic), body))
    }

    /**
     * success picks the category: status when true, error when false.
     */
    fun result(context: Context, job: FaxJob, title: String, titleGeneric: String, text: String, success: Boolean) {
        post(context, job, builder(context, RESULT_CHANNEL, title, titleGeneric, text)
            .setCategory(if (success) NotificationCompat.CATEGORY_STATUS else NotificationCompat.CATEGORY_ERROR))
    }

    private fun post(context: Context, job: FaxJob, b: NotificationCompat.Builder) {
        channels(context)
        // The tag job.id with the fixed ID gives one slot per job. setAutoCancel removes the
        // notification once it is tapped, and runCatching drops any failure to post.
        runCatching { NotificationManagerCompat.from(context).notify(job.id, ID, b.setAutoCancel(true).build()) }
    }

    private fun builder(context: Context, channel: String, title: String, titleGeneric: String, text: String): NotificationCompat.Builder {
        // All these notifications share one PendingIntent under request code 4712;
        // FLAG_UPDATE_CURRENT refreshes its extras each time, and FLAG_IMMUTABLE keeps other apps
        // from changing it.
        val tap = PendingIntent.getActivity(context, 4712, FaxLaunch.intent(context, FaxLaunch.ACTION_OPEN_LOG),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val public = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.fx_ic_notification)
            .setContentTitle(titleGeneric)
            .setContentIntent(tap)
            .build()
        // VISIBILITY_PRIVATE together with the public version keeps the recipient and the text off
        // the lock screen.
        return NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.fx_ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setPublicVersion(public)
            .setContentIntent(tap)
    }

    /**
     * Creating an existing channel again does not reset the user's settings for it, so this runs
     * before every notification.
     */
    private fun channels(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        nm.createNotificationChannel(NotificationChannel(PROGRESS_CHANNEL,
            context.getString(R.string.send_channel_name), NotificationManager.IMPORTANCE_LOW)
            .apply { description = context.getString(R.string.send_channel_description) })
        // Results get default importance so they alert, unlike the low-importance progress
        // channel.
        nm.createNotificationChannel(NotificationChannel(RESULT_CHANNEL,
            context.getString(R.string.send_result_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            .apply { description = context.getString(R.string.send_result_channel_description) })
    }

    private const val ID = 4712
}
