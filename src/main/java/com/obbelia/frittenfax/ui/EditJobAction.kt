/*
 * Captures the outbox, scope and job state as a no-argument callback, and each call hands the same
 * three values to edit.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import kotlinx.coroutines.CoroutineScope

internal class EditJobAction(
    private val outbox: MailOutbox,
    private val scope: CoroutineScope,
    private val job: MutableState<MailJob>
) : () -> Unit {
    override fun invoke() = edit(outbox, scope, job)
}
