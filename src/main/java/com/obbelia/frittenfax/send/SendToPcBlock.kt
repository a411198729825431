/*
 * Wraps the read and the upload of one draft document so that any exception other than cancellation from either step
 * becomes a false result instead of escaping to the caller.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.pc.PcSync
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads [doc]'s bytes off the caller's thread, hands them to [PcSync] as a draft and reports to
 * [onResult] whether that succeeded.
 */
internal suspend fun CoroutineScope.sendToPcBlock(
    onResult: (Boolean) -> Unit,
    app: Context,
    doc: DraftDocument
) {
    val ok = runCatching {
        val bytes = withContext(Dispatchers.IO) { documentBytes(doc) }
        PcSync.sendToDraft(app, listOf(doc.name to bytes))
    }.onFailure { if (it is CancellationException) throw it }.isSuccess
    // The callback runs exactly once, whichever way the upload went, unless the scope is cancelled.
    onResult(ok)
}
