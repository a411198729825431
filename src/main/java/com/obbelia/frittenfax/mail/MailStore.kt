package com.obbelia.frittenfax.mail

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.obbelia.frittenfax.data.appDataStore

/** Der Mailserver des Kontos, im DataStore der App ([appDataStore]) unter den Schlüsseln unten. */
class MailStore(context: Context) {
    private val store = context.applicationContext.appDataStore

    /** Vergisst den Mailserver samt allem, was zu ihm gemerkt ist. */
    suspend fun clear() {
        store.edit {
            it.remove(PENDING)
            it.remove(HOST)
        }
    }

    companion object {
        /** Aufträge, die auf den Versand warten (höchstens 20 Namen). */
        val PENDING = stringSetPreferencesKey("mail_pending")
        /** Der Mailserver. */
        val HOST = stringPreferencesKey("mail_host")
    }
}
