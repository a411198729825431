package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox

class OutboxCleanupAndLoad(private val outbox: MailOutbox) {
    suspend operator fun invoke(): List<MailJob> {
        // A failing cleanup is ignored; the jobs are loaded either way.
        runCatching(outbox::cleanup)
        // Cleanup runs first, so any changes it makes show in the returned list.
        return outbox.all()
    }
}
