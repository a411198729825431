/*
 * Edit block that marks the hint as dismissed by setting its flag to true.
 */
package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences
import com.obbelia.frittenfax.mail.MailPrefs.Companion.HINT_DONE

val dismissHint: suspend MutablePreferences.() -> Unit = {
    this[HINT_DONE] = true
}
