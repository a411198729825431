package com.obbelia.frittenfax.ui

import android.content.Context

import com.obbelia.frittenfax.work.ReceiveScheduler

/**
 * Brings the scheduled fax receiving in line with the stored receive config
 * via the [ReceiveScheduler].
 */
internal fun syncReceive(context: Context) = ReceiveScheduler.sync(context)
