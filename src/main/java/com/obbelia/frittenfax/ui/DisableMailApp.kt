package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailPrefs

import kotlinx.coroutines.CoroutineScope

/** Turns off the use of a mail app. */
internal class DisableMailApp(
    private val prefsStore: MailPrefs,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused. Only the stored preference changes, to false.
     */
    override suspend fun invoke(scope: CoroutineScope) = prefsStore.setUseMailApp(false)
}
