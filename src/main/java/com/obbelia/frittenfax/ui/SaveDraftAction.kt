/*
 * Holds one job and, on run, writes it to the outbox as a draft.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox

internal class SaveDraftAction(
    private val outbox: MailOutbox,
    private val current: MailJob
) {
    fun run() {
        outbox.saveDraft(current)
    }
}
