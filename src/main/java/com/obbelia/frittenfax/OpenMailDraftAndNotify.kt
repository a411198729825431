package com.obbelia.frittenfax

import android.content.Context

import com.obbelia.frittenfax.ui.MailRequest
import com.obbelia.frittenfax.ui.openMailDraft

/**
 * Open the mail app with a prepared draft for this request and report the
 * created job, if there is one.
 */
private suspend fun openMailDraftAndNotify(
    context: Context,
    request: MailRequest,
    onMailJob: (String) -> Unit,
) {
    // onMailJob runs only for a non-null job id; a null result is silently dropped.
    openMailDraft(context, request)?.let(onMailJob)
}
