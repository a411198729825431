/*
 * Copies the eight fields of a MailPreferences value into one edit block, trimming the text fields
 * before they are stored.
 */
package com.obbelia.frittenfax.mail

import androidx.datastore.preferences.core.MutablePreferences
import com.obbelia.frittenfax.mail.MailPrefs.Companion.COPY_SELF
import com.obbelia.frittenfax.mail.MailPrefs.Companion.MAIL_APP
import com.obbelia.frittenfax.mail.MailPrefs.Companion.NOTICE_DEFAULT
import com.obbelia.frittenfax.mail.MailPrefs.Companion.NOTICE_TEXT
import com.obbelia.frittenfax.mail.MailPrefs.Companion.REPLY_TO
import com.obbelia.frittenfax.mail.MailPrefs.Companion.SENDER_NAME
import com.obbelia.frittenfax.mail.MailPrefs.Companion.SIGNATURE
import com.obbelia.frittenfax.mail.MailPrefs.Companion.USE_APP

fun savePrefs(m: MailPreferences): suspend MutablePreferences.() -> Unit = {
    this[SENDER_NAME] = m.senderName.trim()
    // The signature keeps its leading whitespace.
    this[SIGNATURE] = m.signature.trimEnd()
    this[NOTICE_DEFAULT] = m.noticeByDefault
    this[NOTICE_TEXT] = m.noticeText.trim()
    this[COPY_SELF] = m.copyToSelf
    this[REPLY_TO] = m.replyTo.trim()
    this[USE_APP] = m.useMailApp
    this[MAIL_APP] = m.mailApp
}
