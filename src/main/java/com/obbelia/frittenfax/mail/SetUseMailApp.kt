/*
 * Builds an edit block that sets the use-mail-app flag to the given value.
 */
package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences
import com.obbelia.frittenfax.mail.MailPrefs.Companion.USE_APP

fun setUseMailApp(on: Boolean): suspend MutablePreferences.() -> Unit = {
    this[USE_APP] = on
}
