/*
 * Suspend step that sends one job back to draft. It holds only the context, outbox and job, and
 * hands all three to MailSender.backToDraft.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailSender

class BackToDraftJobAction(
    private val context: Context,
    private val outbox: MailOutbox,
    private val job: MailJob,
) {
    suspend operator fun invoke() {
        MailSender.backToDraft(context, outbox, job)
    }
}
