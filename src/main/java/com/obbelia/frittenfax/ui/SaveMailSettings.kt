/*
 * Saves the config and preferences, reloads the config so the UI shows what the store holds, and
 * picks the status message: incomplete when mail is enabled, forwarding is allowed and the
 * reloaded config is not complete, otherwise saved.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.mail.MailConfig
import com.obbelia.frittenfax.mail.MailPreferences
import com.obbelia.frittenfax.mail.MailPrefs
import com.obbelia.frittenfax.mail.MailStore

/** Persists edited mail settings and refreshes UI state from the stores. */
internal suspend fun saveMailSettings(
    store: MailStore,
    config: MailConfig,
    prefsStore: MailPrefs,
    forwardAllowed: Boolean,
    incomplete: String,
    saved: String,
    prefsState: MutableState<MailPreferences>,
    configState: MutableState<MailConfig>,
    portState: MutableState<String>,
    messageState: MutableState<String>,
) {
    store.save(config)
    prefsStore.save(prefsState.value)
    configState.value = store.load()
    portState.value = configState.value.port.toString()
    // Checks the reloaded config, so disabled mail or disallowed forwarding always gives saved.
    messageState.value = if (
        configState.value.enabled && forwardAllowed && !configState.value.isComplete()
    ) {
        incomplete
    } else {
        saved
    }
}
