/*
 * Builds a preferences edit that saves the given host.
 */
package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Surrounding whitespace is trimmed before the value is stored.
 */
internal fun updateHostEdit(host: String): suspend (MutablePreferences) -> Unit =
    { prefs -> prefs[MailStore.HOST] = host.trim() }
