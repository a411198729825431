package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailPrefs

import kotlinx.coroutines.d

/** Turns off the use of a mail app. */
internal class DisableMailApp(
    private val prefsStore: MailPrefs,
) : suspend (d) -> Unit {
    /**
     * The scope argument is unused. Only the stored preference changes, to false.
     */
    override suspend fun invoke(scope: d) = prefsStore.setUseMailApp(false)
}
