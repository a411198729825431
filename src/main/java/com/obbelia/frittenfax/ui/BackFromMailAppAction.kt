/*
 * Packs the scope, handoff flag, job state and outbox into a no-argument callback, and each call
 * passes them unchanged to backFromMailApp.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import kotlinx.coroutines.CoroutineScope

internal class BackFromMailAppAction(
    private val scope: CoroutineScope,
    private val handoff: MutableState<Boolean>,
    private val job: MutableState<MailJob>,
    private val outbox: MailOutbox
) : () -> Unit {
    override fun invoke() = backFromMailApp(scope, handoff, job, outbox)
}
