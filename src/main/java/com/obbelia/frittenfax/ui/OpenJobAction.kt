/*
 * Click callback that passes the captured job's id to onOpen; the job is fixed when the callback
 * is built.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailJob

class OpenJobAction(
    private val onOpen: (String) -> Unit,
    private val job: MailJob,
) : () -> Unit {
    override fun invoke() {
        onOpen(job.id)
    }
}
