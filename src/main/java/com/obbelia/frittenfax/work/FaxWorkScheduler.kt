package com.obbelia.frittenfax.work

import android.content.Context
import android.content.Intent
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Die Arbeit im Hintergrund, solange jemand angemeldet ist: die Faxliste wird regelmäßig geprüft
 * ([FaxCheckWorker]), nach einem angenommenen Anruf auch gleich ([checkSoon]), und der
 * Anrufmonitor und der Faxempfang laufen, wenn die Einstellungen es sagen.
 */
object FaxWorkScheduler {
    const val PERIODIC = "fax_check"
    const val SOON = "fax_check_soon"

    /** The box writes a received fax to its archive as the call ends; the list is read this much later. */
    private const val SOON_DELAY_S = 10L

    fun schedule(context: Context) {
        val network = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        workManager(context).enqueueUniquePeriodicWork(
            PERIODIC,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<FaxCheckWorker>(15, TimeUnit.MINUTES).setConstraints(network).build(),
        )
        MonitorScheduler.sync(context)
        ReceiveScheduler.sync(context)
    }

    /** Checks the fax list once, shortly (after a call the box answered). */
    fun checkSoon(context: Context) {
        workManager(context).enqueueUniqueWork(
            SOON,
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<FaxCheckWorker>().setInitialDelay(SOON_DELAY_S, TimeUnit.SECONDS).build(),
        )
    }

    /** Ends the background work at logout. */
    fun cancel(context: Context) {
        workManager(context).cancelUniqueWork(PERIODIC)
        workManager(context).cancelUniqueWork(SOON)
        context.stopService(Intent(context, CallMonitorService::class.java))
        context.stopService(Intent(context, FaxReceiveService::class.java))
    }

    /** Without androidx's startup provider the app sets WorkManager up itself on first use. */
    private fun workManager(context: Context): WorkManager {
        if (!WorkManager.isInitialized()) {
            runCatching { WorkManager.initialize(context.applicationContext, Configuration.Builder().build()) }
        }
        return WorkManager.getInstance(context)
    }
}
