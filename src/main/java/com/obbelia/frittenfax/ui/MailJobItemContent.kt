/*
 * Renders one row of a lazy mail-job list: it picks the job at the index, reads that job's
 * progress from the shared running map by job id, and passes remembered open, send, retry and
 * cancel callbacks to MailJobCard.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import kotlinx.coroutines.CoroutineScope

internal class MailJobItemContent(
    private val items: List<MailJob>,
    private val onOpen: (MailJob) -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val outbox: MailOutbox,
    private val running: MutableState<Map<String, Float>>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Throws if the index lies outside items.
        val job = items[index]
        // This is null when the map has no entry for this id; reading running.value here
        // recomposes the row when a new map value is set.
        val progress = running.value[job.id]
        // Keyed remember keeps each callback as the same object across recompositions until one of
        // its keys, such as the job, changes.
        val onOpenAction = remember(onOpen, job) { { onOpen(job) } }
        val onSendAction = remember(scope, context, outbox, job) {
            sendJobAction(context, outbox, job, scope)
        }
        val onRetryAction = remember(scope, context, outbox, job) {
            retryJobAction(context, outbox, job, scope)
        }
        val onCancelAction = remember(scope, context, job, outbox) {
            cancelJobAction(context, job, outbox, scope)
        }
        MailJobCard(
            job = job,
            progress = progress,
            onOpen = onOpenAction,
            onPrimaryAction = onSendAction,
            onRetry = onRetryAction,
            onCancel = onCancelAction,
        )
    }
}
