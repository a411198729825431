/*
 * Builds the PendingIntents, action buttons and reminder time for notifications that
 * NotificationActionReceiver handles. broadcast and activity derive each request code from the
 * notification id and a per-button slot, so separate buttons get separate PendingIntents, and both
 * use the same flags.
 */
package com.obbelia.frittenfax.work

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.obbelia.frittenfax.FaxLaunch
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/** Shared PendingIntent and action helpers for notifications. */
object NotificationActions {
    const val EXTRA_FAX = "fax"
    const val EXTRA_FAXES = "faxes"
    const val EXTRA_JOB = "job"
    const val EXTRA_NOTIFICATION = "notification"

    const val ACTION_FOLLOWUP_DONE = "com.obbelia.frittenfax.action.FOLLOWUP_DONE"
    const val ACTION_FOLLOWUP_TOMORROW = "com.obbelia.frittenfax.action.FOLLOWUP_TOMORROW"
    const val ACTION_RETRY_NOW = "com.obbelia.frittenfax.action.RETRY_NOW"
    const val ACTION_RESEND = "com.obbelia.frittenfax.action.RESEND"
    const val ACTION_MARK_SEEN = "com.obbelia.frittenfax.action.MARK_SEEN"
    const val ACTION_MARK_ALL_SEEN = "com.obbelia.frittenfax.action.MARK_ALL_SEEN"

    /** Broadcast to [NotificationActionReceiver] carrying the notification id. */
    fun broadcast(context: Context, action: String, notificationId: Int, slot: Int, extras: Intent.() -> Unit): PendingIntent {
        // The notification id is put before the caller's extras block runs.
        val intent = Intent(context, NotificationActionReceiver::class.java)
            .setAction(action)
            .putExtra(EXTRA_NOTIFICATION, notificationId)
            .apply(extras)
        return PendingIntent.getBroadcast(context, code(notificationId, slot), intent, FLAGS)
    }

    fun activity(context: Context, notificationId: Int, slot: Int, intent: Intent): PendingIntent =
        PendingIntent.getActivity(context, code(notificationId, slot), intent, FLAGS)

    /**
     * When locked is true, the device must be unlocked before the intent is sent.
     */
    fun action(title: String, intent: PendingIntent, locked: Boolean): NotificationCompat.Action =
        NotificationCompat.Action.Builder(0, title, intent)
            .setAuthenticationRequired(locked)
            .build()

    fun openApp(context: Context, action: String): Intent =
        FaxLaunch.intent(context, action)

    /** Epoch millis of 08:00 on the day after [now] in [zone]. */
    fun tomorrowAt8(
        now: Long = System.currentTimeMillis(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): Long = Instant.ofEpochMilli(now)
        .atZone(zone)
        .toLocalDate()
        .plusDays(1)
        .atTime(LocalTime.of(8, 0))
        .atZone(zone)
        .toInstant()
        .toEpochMilli()

    /**
     * Notification 5 with slot 2 gives 5 * 31 + 2 = 157.
     */
    private fun code(id: Int, slot: Int): Int = id * 31 + slot
    /**
     * FLAG_UPDATE_CURRENT puts new extras into a matching existing PendingIntent, and
     * FLAG_IMMUTABLE blocks changes to the intent by the sender.
     */
    private const val FLAGS = android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
}
