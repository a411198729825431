/*
 * Runs the held transformation on the held job and returns the resulting job.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailJob

class ApplyToJobAction(
    private val block: (MailJob) -> MailJob,
    private val job: MailJob
) {
    fun run(): MailJob = block(job)
}
