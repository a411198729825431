/*
 * Gives a screen a plain no-argument click callback for one outbox job: each click builds a fresh
 * BackToDraftJobAction and passes its suspend invoke, with the stored scope, to change.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import kotlinx.coroutines.CoroutineScope

class BackToDraftClickAction(
    private val context: Context,
    private val outbox: MailOutbox,
    private val job: MailJob,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        change(scope, BackToDraftJobAction(context, outbox, job)::invoke)
    }
}
