package com.obbelia.frittenfax

import android.content.Context

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.ui.MailRequest
import com.obbelia.frittenfax.ui.openMailDraft

/**
 * Open the mail app with an empty prepared draft and, when a job was created,
 * show the mail screen for it, returning to the mail log afterwards.
 */
private suspend fun startMailDraft(
    context: Context,
    mailReturn: MutableState<Screen>,
    mailJobId: MutableState<String?>,
    screen: MutableState<Screen>,
) {
    val request = MailRequest()
    val jobId = openMailDraft(context, request)
    // A null job id leaves the screen, return target and job id untouched.
    if (jobId != null) {
        // Going back from the mail screen leads to the mail log, whichever screen started the
        // draft.
        mailReturn.value = Screen.MAIL_LOG
        mailJobId.value = jobId
        screen.value = Screen.MAIL
    }
}
