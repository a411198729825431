/*
 * Suspend step that requeues one job. It holds only the context, outbox and job, and hands all
 * three to MailSender.requeue.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailSender

class RequeueJobAction(
    private val context: Context,
    private val outbox: MailOutbox,
    private val job: MailJob,
) {
    suspend operator fun invoke() {
        MailSender.requeue(context, outbox, job)
    }
}
