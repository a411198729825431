package com.obbelia.frittenfax.mail

import android.graphics.drawable.Drawable

/** Vorlieben beim Schreiben und Senden von Mails ([MailPrefs]). */
data class MailPreferences(
    val senderName: String = "",
    val signature: String = "",
    val noticeByDefault: Boolean = false,
    val noticeText: String = "",
    val copyToSelf: Boolean = false,
    val replyTo: String = "",
    val useMailApp: Boolean = false,
    val mailApp: String = "",
)

/** Eine gespeicherte Vorlage für Betreff und Text. */
data class MailTemplate(val id: String, val name: String, val subject: String, val body: String)

/** Wie die Weiterleitung eines Faxes zuletzt ausging. */
data class ForwardState(val ok: Boolean, val time: Long, val error: String = "")

/** Eine Mail-App, die Entwürfe übernehmen kann. */
class MailApp(val packageName: String, val label: String, val icon: Drawable?)
