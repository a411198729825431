/*
 * Builds an edit block that overwrites the recents entry with the given JSON array as a string.
 */
package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences
import com.obbelia.frittenfax.mail.MailPrefs.Companion.RECENTS
import org.json.JSONArray

fun rememberRecents(arr: JSONArray): suspend MutablePreferences.() -> Unit = {
    this[RECENTS] = arr.toString()
}
