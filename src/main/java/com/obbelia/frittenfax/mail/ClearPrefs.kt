/*
 * Builds a single edit block that wipes the stored mail state: the text settings, the template,
 * recents and forward-log strings, the boolean flags, and the forward notice. Its type matches the
 * transform that DataStore's edit takes, so all these removals are applied within that one edit
 * call.
 */
package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences
import com.obbelia.frittenfax.mail.MailPrefs.Companion.COPY_SELF
import com.obbelia.frittenfax.mail.MailPrefs.Companion.FORWARD_LOG
import com.obbelia.frittenfax.mail.MailPrefs.Companion.FORWARD_NOTICE
import com.obbelia.frittenfax.mail.MailPrefs.Companion.HINT_DONE
import com.obbelia.frittenfax.mail.MailPrefs.Companion.MAIL_APP
import com.obbelia.frittenfax.mail.MailPrefs.Companion.NOTICE_DEFAULT
import com.obbelia.frittenfax.mail.MailPrefs.Companion.NOTICE_TEXT
import com.obbelia.frittenfax.mail.MailPrefs.Companion.RECENTS
import com.obbelia.frittenfax.mail.MailPrefs.Companion.REPLY_TO
import com.obbelia.frittenfax.mail.MailPrefs.Companion.SENDER_NAME
import com.obbelia.frittenfax.mail.MailPrefs.Companion.SIGNATURE
import com.obbelia.frittenfax.mail.MailPrefs.Companion.TEMPLATES
import com.obbelia.frittenfax.mail.MailPrefs.Companion.USE_APP

/**
 * Removes every mail preference key, one by one.
 */
val clearPrefs: suspend MutablePreferences.() -> Unit = {
    // Text keys first, then the flags, then the forward notice.
    listOf(
        SENDER_NAME, SIGNATURE, NOTICE_TEXT, REPLY_TO, MAIL_APP,
        TEMPLATES, RECENTS, FORWARD_LOG,
    ).forEach { remove(it) }
    listOf(NOTICE_DEFAULT, COPY_SELF, USE_APP, HINT_DONE).forEach {
        // Removing a key that is not present does nothing, so running this on an already cleared
        // store is harmless.
        remove(it)
    }
    remove(FORWARD_NOTICE)
}
