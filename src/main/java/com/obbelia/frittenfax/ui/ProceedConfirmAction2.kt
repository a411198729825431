/*
 * Holds the same fields as ProceedConfirmAction and, when invoked, forwards them to proceed in the
 * same order.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.mail.MailJob

internal class ProceedConfirmAction2(
    private val kind: MailConfirm,
    private val confirm: MutableState<MailConfirm>,
    private val job: MutableState<MailJob>,
    private val small: MutableState<Boolean>,
    private val protect: MutableState<Boolean>,
    private val viaApp: Boolean,
    private val context: Context,
    private val merge: MutableState<Boolean>,
    private val mergeName: MutableState<String>,
    private val password: MutableState<String>
) : () -> Unit {
    /**
     * Holders are passed, not their contents, so proceed gets whatever the states contain at
     * invocation time.
     */
    override fun invoke() = proceed(kind, confirm, job, small, protect, viaApp, context, merge, mergeName, password)
}
