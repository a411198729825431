/*
 * Builds an edit block that stores the given package name as the chosen mail app, exactly as
 * passed.
 */
package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences
import com.obbelia.frittenfax.mail.MailPrefs.Companion.MAIL_APP

fun setMailApp(packageName: String): suspend MutablePreferences.() -> Unit = {
    this[MAIL_APP] = packageName
}
