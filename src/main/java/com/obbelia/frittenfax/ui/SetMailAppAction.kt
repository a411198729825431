/*
 * Saves the chosen mail app, which may be null, to preferences.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailPrefs

class SetMailAppAction(
    private val prefsStore: MailPrefs,
    private val app: String?
) {
    suspend fun run() {
        prefsStore.setMailApp(app)
    }
}
