/*
 * Stores the job's subject and body as a named template, then reloads the template list from the
 * store into UI state.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailPrefs
import com.obbelia.frittenfax.mail.MailTemplate

class SaveTemplateAction(
    private val prefsStore: MailPrefs,
    private val job: MailJob,
    private val name: MutableState<String>,
    private val customTemplates: MutableState<List<MailTemplate>>
) {
    /**
     * Run is a suspend function, so it must be called from a coroutine.
     */
    suspend fun run() {
        // The name is read from its state when run executes, not when the action is built.
        prefsStore.addTemplate(name.value, job.subject, job.body)
        // Reload the stored templates so the new one shows up.
        customTemplates.value = prefsStore.templates()
    }
}
