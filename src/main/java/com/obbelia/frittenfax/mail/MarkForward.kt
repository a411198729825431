/*
 * Builds an edit block that replaces the whole forward log with the given JSON object's text,
 * without merging.
 */
package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences
import com.obbelia.frittenfax.mail.MailPrefs.Companion.FORWARD_LOG
import org.json.JSONObject

fun markForward(o: JSONObject): suspend MutablePreferences.() -> Unit = {
    this[FORWARD_LOG] = o.toString()
}
