package com.obbelia.frittenfax.send

import android.content.Context

/** Starts the sending of the jobs in the [com.obbelia.frittenfax.data.Outbox]. */
object OutboxScheduler {
    /**
     * New jobs are in the outbox. The run that sends them (FaxOutboxWorker through WorkManager)
     * comes with the sending; until then they wait there as queued.
     */
    fun onJobsAdded(context: Context) {
    }
}
