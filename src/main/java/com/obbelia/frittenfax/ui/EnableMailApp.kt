package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailPrefs

import kotlinx.coroutines.CoroutineScope

/** Turns on the use of a mail app. */
internal class EnableMailApp(
    private val prefsStore: MailPrefs,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused. Only the stored preference changes, to true.
     */
    override suspend fun invoke(scope: CoroutineScope) = prefsStore.setUseMailApp(true)
}
