/*
 * Counts the outbox jobs whose state is FAILED. Each call builds a new MailOutbox from the context
 * and scans every job returned by all().
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailState

class FailedJobCounter(private val context: Context) {
    suspend operator fun invoke(): Int = context
        .let(::MailOutbox)
        .all()
        .count { job -> job.state == MailState.FAILED }
}
