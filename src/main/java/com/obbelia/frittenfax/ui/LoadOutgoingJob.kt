package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailState

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the outgoing job with [jobId], turning a failed or handed-off job back into a
 * saved draft with its error text cleared. Null when no such job exists.
 */
internal class LoadOutgoingJob(
    private val outbox: MailOutbox,
    private val jobId: String,
) : suspend (CoroutineScope) -> MailJob? {
    override suspend fun invoke(scope: CoroutineScope): MailJob? {
        val job = outbox.load(jobId) ?: return null
        // Only FAILED and HANDED_OFF jobs are reset to DRAFT with an empty error and saved. Jobs
        // in any other state come back unchanged and are not saved.
        return if (job.state == MailState.FAILED || job.state == MailState.HANDED_OFF) {
            outbox.save(job.copy(state = MailState.DRAFT, error = ""))
        } else {
            job
        }
    }
}
