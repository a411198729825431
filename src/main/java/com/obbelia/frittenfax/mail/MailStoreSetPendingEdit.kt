package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences

// Stores at most 20 of the given names as the pending set.
internal fun setPendingEdit(names: Set<String>): suspend (MutablePreferences) -> Unit =
    { prefs -> prefs[MailStore.PENDING] = names.toList().take(20).toSet() }
