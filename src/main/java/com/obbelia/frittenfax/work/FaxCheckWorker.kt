package com.obbelia.frittenfax.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.FaxState
import com.obbelia.frittenfax.data.FollowUps
import com.obbelia.frittenfax.data.LocalFaxes
import com.obbelia.frittenfax.fritzbox.FaxboxException
import com.obbelia.frittenfax.fritzbox.FaxboxSmb
import com.obbelia.frittenfax.widget.FaxWidget

/**
 * Holt die Faxliste der Box im Hintergrund: Widget und App erfahren den neuen Stand, neue Faxe und
 * fällige Wiedervorlagen werden gemeldet.
 */
class FaxCheckWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val context = applicationContext
        val credentials = CredentialStore(context).load() ?: return Result.success()
        val faxes = try {
            FaxboxSmb(credentials, localDir = LocalFaxes.dir(context)).list().received
        } catch (_: FaxboxException) {
            // The box is out of reach now; the next check tries again.
            return Result.success()
        }
        val seen = FaxState(context).observe(faxes.map { it.name }).seen
        // New are the unseen faxes the last list did not hold.
        val known = FaxBridge.faxes.mapTo(HashSet()) { it.name }
        FaxNotifier.notifyNew(context, faxes.filter { it.name !in seen && it.name !in known })
        FaxBridge.rememberList(context, faxes)
        val now = System.currentTimeMillis()
        FollowUps.load(context).values.filter { it.remindAt <= now }.forEach { FaxNotifier.notifyFollowUp(context, it) }
        runCatching { FaxWidget.update(context, faxes, seen) }
        return Result.success()
    }
}
