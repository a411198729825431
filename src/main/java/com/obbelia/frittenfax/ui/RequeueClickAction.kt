/*
 * Click callback for requeueing one job: each click builds a fresh RequeueJobAction and passes its
 * suspend invoke, with the stored scope, to change. Named arguments spell out which value is the
 * scope and which the block.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import kotlinx.coroutines.CoroutineScope

class RequeueClickAction(
    private val context: Context,
    private val outbox: MailOutbox,
    private val job: MailJob,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        change(scope = scope, block = RequeueJobAction(context, outbox, job)::invoke)
    }
}
