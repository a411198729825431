/*
 * Gives callers one entry point that syncs the monitor scheduler and then the receive scheduler,
 * in that order.
 */
package com.obbelia.frittenfax.ui

import android.content.Context

import com.obbelia.frittenfax.work.MonitorScheduler
import com.obbelia.frittenfax.work.ReceiveScheduler

/** Reconciles both background schedules. */
internal fun syncSchedulers(context: Context) {
    MonitorScheduler.sync(context)
    ReceiveScheduler.sync(context)
}
