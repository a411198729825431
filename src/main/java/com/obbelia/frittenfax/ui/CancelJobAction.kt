/*
 * Cancels a job in two steps, both keyed by job.id: MailSender.cancel runs first, then the entry
 * is deleted from the outbox.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailSender

class CancelJobAction(
    private val context: Context,
    private val job: MailJob,
    private val outbox: MailOutbox,
) {
    suspend operator fun invoke() {
        MailSender.cancel(context, job.id)
        // If cancel throws, this delete is not reached.
        outbox.delete(job.id)
    }
}
