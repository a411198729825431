/*
 * Click callback for cancelling one job: each call builds a CancelJobAction and gives its suspend
 * invoke, with scope, to change. The arguments keep the order context, job, outbox.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import kotlinx.coroutines.CoroutineScope

class CancelClickAction(
    private val context: Context,
    private val job: MailJob,
    private val outbox: MailOutbox,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        change(scope, CancelJobAction(context, job, outbox)::invoke)
    }
}
