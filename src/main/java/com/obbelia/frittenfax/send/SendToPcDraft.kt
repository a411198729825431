package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.pc.PcSync
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hand a draft document to the paired PC's draft folder. [onResult] receives
 * true when reading the file and the hand-off both succeeded.
 */
suspend fun sendToPcDraft(
    app: Context,
    doc: DraftDocument,
    onResult: (Boolean) -> Unit,
) {
    val ok = runCatching {
        // Only the file read moves to the IO dispatcher; the hand-off runs on the caller's
        // context.
        val bytes = withContext(Dispatchers.IO) { doc.file.readBytes() }
        PcSync.sendToDraft(app, listOf(doc.name to bytes))
    }.onFailure { if (it is CancellationException) throw it }.isSuccess
    // Called exactly once unless cancelled, with false if reading or sending threw.
    onResult(ok)
}
