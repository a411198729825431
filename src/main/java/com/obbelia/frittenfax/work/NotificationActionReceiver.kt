/*
 * Runs notification button actions off the main thread. onReceive hands each broadcast to a
 * coroutine on the IO dispatcher, and handle picks the work by the intent's action string. Fax
 * actions update FaxState and the widget, follow-up actions change FollowUps entries, and job
 * actions change the Outbox before OutboxScheduler or OutboxControl take over. Most branches end
 * by cancelling the notification whose id the broadcast carries.
 */
package com.obbelia.frittenfax.work

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.obbelia.frittenfax.data.FaxState
import com.obbelia.frittenfax.data.FollowUps
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.send.OutboxControl
import com.obbelia.frittenfax.send.OutboxScheduler
import com.obbelia.frittenfax.widget.FaxWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Handles the action buttons of posted notifications in the background,
 * without opening an activity.
 */
class NotificationActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // goAsync keeps the receiver alive until the coroutine calls finish().
        val appContext = context.applicationContext
        val pending = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // The finally block runs finish even when handle returns early or throws.
            try {
                handle(appContext, intent)
            } finally {
                pending.finish()
            }
        }
    }

    private suspend fun handle(context: Context, intent: Intent) {
        val notifications = NotificationManagerCompat.from(context)
        // Without this extra the id falls back to 0, so cancel targets notification 0.
        val notificationId = intent.getIntExtra(NotificationActions.EXTRA_NOTIFICATION, 0)
        // A null action ends handling at once, and an action matching no branch does nothing.
        when (intent.action ?: return) {
            NotificationActions.ACTION_MARK_SEEN -> {
                // Without a fax extra nothing is marked, but the notification is still cancelled.
                intent.getStringExtra(NotificationActions.EXTRA_FAX)?.let {
                    FaxState(context).markSeen(it)
                    FaxWidget.markSeen(context, it)
                }
                notifications.cancel(notificationId)
                // Drop the group summary once no child notification remains.
                FaxNotifier.cancelSummaryIfAlone(context)
            }
            NotificationActions.ACTION_MARK_ALL_SEEN -> {
                val state = FaxState(context)
                // A missing array becomes empty, so every fax notification is still cancelled and
                // the widget refreshed.
                val faxes = intent.getStringArrayExtra(NotificationActions.EXTRA_FAXES).orEmpty()
                faxes.forEach {
                    state.markSeen(it)
                    FaxWidget.markSeen(context, it)
                }
                FaxNotifier.cancelAll(context)
                FaxWidget.refresh(context)
            }
            NotificationActions.ACTION_FOLLOWUP_DONE -> {
                intent.getStringExtra(NotificationActions.EXTRA_FAX)?.let { FollowUps.done(context, it) }
                notifications.cancel(notificationId)
            }
            NotificationActions.ACTION_FOLLOWUP_TOMORROW -> {
                // A missing fax id returns before the cancel and leaves the notification shown. A
                // fax with no follow-up entry is skipped, but its notification is cancelled.
                val fax = intent.getStringExtra(NotificationActions.EXTRA_FAX) ?: return
                FollowUps.load(context)[fax]?.let { current ->
                    FollowUps.set(context, current.copy(remindAt = NotificationActions.tomorrowAt8()))
                }
                notifications.cancel(notificationId)
            }
            NotificationActions.ACTION_RETRY_NOW -> {
                val id = intent.getStringExtra(NotificationActions.EXTRA_JOB) ?: return
                val outbox = Outbox(context)
                // Only a job still WAITING is made due; a missing job or any other state just
                // dismisses the notification.
                val current = outbox.get(id)?.takeIf { it.state == JobState.WAITING }
                if (current != null) {
                    // Make the job due now, then wake the scheduler right away.
                    outbox.update(id) { it.copy(dueAt = System.currentTimeMillis()) }
                    OutboxScheduler.kick(context)
                }
                notifications.cancel(notificationId)
            }
            NotificationActions.ACTION_RESEND -> {
                // A missing job id returns without cancelling the notification.
                val id = intent.getStringExtra(NotificationActions.EXTRA_JOB) ?: return
                Outbox(context).get(id)?.let { OutboxControl.requeue(context, it) }
                notifications.cancel(notificationId)
            }
        }
    }
}
