package com.obbelia.frittenfax.mail

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.obbelia.frittenfax.data.appDataStore
import kotlinx.coroutines.flow.first

/** Der Mailserver des Kontos, im DataStore der App ([appDataStore]) unter den Schlüsseln unten. */
class MailStore(context: Context) {
    private val store = context.applicationContext.appDataStore

    /** Fehlende Schlüssel lesen sich als die Voreinstellung aus [MailConfig]. */
    suspend fun load(): MailConfig {
        val p = store.data.first()
        val d = MailConfig()
        return MailConfig(
            enabled = p[ENABLED] ?: d.enabled,
            host = p[HOST] ?: d.host,
            port = p[PORT] ?: d.port,
            security = p[SECURITY]?.let { s -> MailConfig.Security.entries.firstOrNull { it.name == s } } ?: d.security,
            user = p[USER] ?: d.user,
            password = p[PASSWORD] ?: d.password,
            from = p[FROM] ?: d.from,
            to = p[TO] ?: d.to,
        )
    }

    suspend fun save(config: MailConfig) {
        store.edit {
            it[ENABLED] = config.enabled
            it[HOST] = config.host.trim()
            it[PORT] = config.port
            it[SECURITY] = config.security.name
            it[USER] = config.user.trim()
            it[PASSWORD] = config.password
            it[FROM] = config.from.trim()
            it[TO] = config.to.trim()
        }
    }

    /** Der Server hat unter einem anderen Namen geantwortet: den merken. */
    suspend fun updateHost(host: String) {
        store.edit(updateHostEdit(host))
    }

    /** Weiterleitungen, die noch ausstehen. */
    suspend fun pending(): Set<String> = store.data.first()[PENDING].orEmpty()

    suspend fun setPending(names: Set<String>) {
        store.edit(setPendingEdit(names))
    }

    /** Vergisst den Mailserver samt allem, was zu ihm gemerkt ist. */
    suspend fun clear() {
        store.edit {
            it.remove(PENDING)
            listOf(HOST, SECURITY, USER, PASSWORD, FROM, TO).forEach(it::remove)
            it.remove(ENABLED)
            it.remove(PORT)
        }
    }

    companion object {
        /** Aufträge, die auf den Versand warten (höchstens 20 Namen). */
        val PENDING = stringSetPreferencesKey("mail_pending")
        /** Der Mailserver. */
        val HOST = stringPreferencesKey("mail_host")
        val ENABLED = booleanPreferencesKey("mail_forward")
        val PORT = intPreferencesKey("mail_port")
        val SECURITY = stringPreferencesKey("mail_security")
        val USER = stringPreferencesKey("mail_user")
        val PASSWORD = stringPreferencesKey("mail_password")
        val FROM = stringPreferencesKey("mail_from")
        val TO = stringPreferencesKey("mail_to")
    }
}
