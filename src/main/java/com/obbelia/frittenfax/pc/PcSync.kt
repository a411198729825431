package com.obbelia.frittenfax.pc

import android.content.Context
import androidx.work.WorkManager

/** Der Abgleich mit dem gekoppelten PC. */
object PcSync {
    /** Name der täglichen Kontakt-Synchronisierung ([PcContactSyncWorker]) bei WorkManager. */
    const val DAILY_WORK = "pc_contact_sync"

    /** Vergisst den PC: der tägliche Abgleich endet, sein Stand wird gelöscht. */
    fun forget(context: Context) {
        runCatching { WorkManager.getInstance(context).cancelUniqueWork(DAILY_WORK) }
        context.applicationContext.getSharedPreferences("frittenfax_pc_sync", Context.MODE_PRIVATE)
            .edit().clear().commit()
    }
}
