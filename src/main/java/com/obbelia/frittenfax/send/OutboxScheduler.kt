package com.obbelia.frittenfax.send

import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.obbelia.frittenfax.data.Outbox
import java.util.concurrent.TimeUnit

/**
 * Starts the sending of the jobs in the [Outbox]: a [FaxOutboxWorker] run through WorkManager,
 * at once ([kick]) or when the next job is due ([armTimer]).
 */
object OutboxScheduler {
    private const val RUN = "fax_outbox"
    private const val TIMER = "fax_outbox_timer"

    /** New jobs are in the outbox: send what is due now. */
    fun onJobsAdded(context: Context) = kick(context)

    /** A run at once; one that is running now is followed by another, so no new job is missed. */
    fun kick(context: Context) {
        val request = OneTimeWorkRequest.Builder(FaxOutboxWorker::class.java)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()
        workManager(context).enqueueUniqueWork(RUN, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
    }

    /** A run after [delayMs], by default when the earliest waiting job is due; none without one. */
    fun armTimer(context: Context, delayMs: Long? = null) {
        val delay = delayMs ?: nextDelay(context) ?: return
        val request = OneTimeWorkRequest.Builder(FaxOutboxWorker::class.java)
            .setInitialDelay(delay.coerceAtLeast(0), TimeUnit.MILLISECONDS)
            .build()
        workManager(context).enqueueUniqueWork(TIMER, ExistingWorkPolicy.REPLACE, request)
    }

    private fun nextDelay(context: Context): Long? =
        Outbox(context).earliestDue()?.let { it - System.currentTimeMillis() }

    /** The app has no start-up provider, so it sets WorkManager up itself on first use. */
    private fun workManager(context: Context): WorkManager = synchronized(this) {
        val app = context.applicationContext
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        WorkManager.getInstance(app)
    }
}
