package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.work.MonitorScheduler
import com.obbelia.frittenfax.work.ReceiveScheduler

/** Syncs the monitoring and receive job schedules. */
private fun syncSchedulers(context: Context) {
    // Both syncs run in this order on the calling thread.
    MonitorScheduler.sync(context)
    ReceiveScheduler.sync(context)
}
