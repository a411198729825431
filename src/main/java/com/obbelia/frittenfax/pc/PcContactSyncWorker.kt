package com.obbelia.frittenfax.pc

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Runs [PcSync] in the background. Always reports success, whatever the outcome of the sync.
 */
class PcContactSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        PcSync.syncQuietly(applicationContext)
        // Returning success means WorkManager never retries this work, even when the sync fails.
        return Result.success()
    }
}
