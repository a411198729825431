/*
 * Reads a job from the outbox by its id, and the result may be null.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox

class LoadJobFromDiskAction(
    private val outbox: MailOutbox,
    private val jobId: String
) {
    fun run(): MailJob? = outbox.load(jobId)
}
