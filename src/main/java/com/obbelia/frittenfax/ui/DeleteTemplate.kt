/*
 * Removes a template by its id, then reloads the full list into templatesState so the screen shows
 * what the store now holds.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.mail.MailPrefs
import com.obbelia.frittenfax.mail.MailTemplate

private suspend fun deleteTemplate(
    prefsStore: MailPrefs,
    t: MailTemplate,
    templatesState: MutableState<List<MailTemplate>>,
) {
    prefsStore.removeTemplate(t.id)
    templatesState.value = prefsStore.templates()
}
