package com.obbelia.frittenfax.mail

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.obbelia.frittenfax.data.appDataStore

/**
 * Die Vorlieben für Mails (Absender, Signatur, Hinweistext, Mail-App, Vorlagen, zuletzt genutzte
 * Adressen, Weiterleitungen), im DataStore der App ([appDataStore]) unter den Schlüsseln unten.
 */
class MailPrefs(context: Context) {
    private val store = context.applicationContext.appDataStore

    /** Entfernt alle Mail-Vorlieben ([clearPrefs]). */
    suspend fun clear() {
        store.edit(clearPrefs)
    }

    companion object {
        val SENDER_NAME = stringPreferencesKey("mail_sender_name")
        val SIGNATURE = stringPreferencesKey("mail_signature")
        val NOTICE_TEXT = stringPreferencesKey("mail_notice_text")
        val REPLY_TO = stringPreferencesKey("mail_reply_to")
        val MAIL_APP = stringPreferencesKey("mail_app")
        val TEMPLATES = stringPreferencesKey("mail_templates")
        val RECENTS = stringPreferencesKey("mail_recents")
        val FORWARD_LOG = stringPreferencesKey("mail_forward_log")
        val NOTICE_DEFAULT = booleanPreferencesKey("mail_notice_default")
        val COPY_SELF = booleanPreferencesKey("mail_copy_self")
        val USE_APP = booleanPreferencesKey("mail_use_app")
        val HINT_DONE = booleanPreferencesKey("mail_hint_done")
        /** Wann zuletzt auf eine gescheiterte Weiterleitung hingewiesen wurde. */
        val FORWARD_NOTICE = longPreferencesKey("mail_forward_notice")
    }
}
