/*
 * Edit block that deletes the forward-notice key, leaving every other mail preference untouched.
 */
package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences
import com.obbelia.frittenfax.mail.MailPrefs.Companion.FORWARD_NOTICE

val clearForwardNotice: suspend MutablePreferences.() -> Unit = {
    remove(FORWARD_NOTICE)
}
