/*
 * Saves the mail config and preferences, then reloads the config so the screen state matches what
 * the store returns. It also refreshes the port text and posts a status message.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.mail.MailConfig
import com.obbelia.frittenfax.mail.MailPreferences
import com.obbelia.frittenfax.mail.MailPrefs
import com.obbelia.frittenfax.mail.MailStore

private suspend fun saveAllSettings(
    store: MailStore,
    config: MailConfig,
    prefsStore: MailPrefs,
    forwardAllowed: Boolean,
    incomplete: String,
    saved: String,
    prefsState: MutableState<MailPreferences>,
    configState: MutableState<MailConfig>,
    portState: MutableState<String>,
    messageState: MutableState<String?>,
) {
    store.save(config)
    prefsStore.save(prefsState.value)
    configState.value = store.load()
    portState.value = configState.value.port.toString()
    // The incomplete warning appears only when mail is enabled, forwarding is allowed and the
    // reloaded config is not complete; in every other case saved is shown.
    val resultMessage = if (configState.value.enabled && forwardAllowed && !configState.value.isComplete()) incomplete else saved
    messageState.value = resultMessage
}
