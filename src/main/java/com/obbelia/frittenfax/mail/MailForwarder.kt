package com.obbelia.frittenfax.mail

import android.content.Context
import com.obbelia.frittenfax.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Mails, die die App selbst an die eigene Adresse schickt. */
object MailForwarder {
    /**
     * Schickt eine Testmail mit [config] an dessen Empfänger und liefert den Server, über den sie
     * ging; ein Fehler kommt als [SmtpException].
     */
    suspend fun sendTest(context: Context, config: MailConfig): String = withContext(Dispatchers.IO) {
        val prefs = MailPrefs(context).load()
        val message = MailMessage(
            from = MailAddress(config.from.trim(), prefs.senderName),
            to = MailAddress.parseList(config.to),
            subject = context.getString(R.string.mail_test_subject),
            body = context.getString(R.string.mail_test_body, config.host.trim()),
        )
        if (message.to.isEmpty()) throw SmtpException(R.string.mail_err_no_recipient, message = "Kein Empfänger")
        SmtpClient(config).send(message)
    }
}
