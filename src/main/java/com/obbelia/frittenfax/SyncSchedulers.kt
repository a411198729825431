package com.obbelia.frittenfax

import android.content.Context

import com.obbelia.frittenfax.work.MonitorScheduler
import com.obbelia.frittenfax.work.ReceiveScheduler

/** Synchronize the monitor and receive background schedulers. */
private fun syncSchedulers(context: Context) {
    // Monitor syncs before receive; if the monitor sync throws, receive is never synced.
    MonitorScheduler.sync(context)
    ReceiveScheduler.sync(context)
}
