/*
 * Keeps the SIP fax line setup, its password and the chosen send transport under separate keys in
 * the app's preferences DataStore. Each read takes a single snapshot of the store. load rebuilds a
 * SipFaxConfig field by field and falls back to a default instance for each missing key.
 * saveConfig writes a sanitized copy, while the password is read only through password() and
 * written only through savePassword or save. A stored enum name that no longer parses falls back
 * to the default instead of throwing.
 */
package com.obbelia.frittenfax.fax

import android.content.Context
import android.net.ConnectivityManager
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.obbelia.frittenfax.data.appDataStore
import com.obbelia.frittenfax.phone.T38Mode
import kotlinx.coroutines.flow.first
import java.net.InetAddress

/** DNS-Server des aktiven Netzes (leer, wenn unbekannt). */
fun sipDnsServers(context: Context): List<InetAddress> {
    // Any exception from the system service or link lookup yields an empty list, so callers never
    // see a failure here.
    return try {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return emptyList()
        // A null LinkProperties result also gives an empty list.
        cm.getLinkProperties(cm.activeNetwork)?.dnsServers ?: emptyList()
    } catch (_: Exception) {
        emptyList()
    }
}

/**
 * Die SIP-Leitung für Faxe und der Sendeweg, im DataStore der App; das Passwort getrennt von der
 * übrigen Einrichtung, damit es nie zurück in ein Formular geladen wird.
 */
class SipFaxSettings(context: Context) {
    private val store = context.applicationContext.appDataStore

    /** Fehlende Schlüssel lesen sich als die Voreinstellung aus [SipFaxConfig]. */
    suspend fun load(): SipFaxConfig {
        // first() takes one snapshot, so every field comes from the same state of the store.
        val p = store.data.first()
        val d = SipFaxConfig()
        return SipFaxConfig(
            server = p[SERVER] ?: d.server,
            user = p[USER] ?: d.user,
            authUser = p[AUTH_USER] ?: d.authUser,
            proxy = p[PROXY] ?: d.proxy,
            secure = p[SECURE] ?: d.secure,
            t38 = p[T38]?.let { runCatching { T38Mode.valueOf(it) }.getOrNull() } ?: d.t38,
            receive = p[RECEIVE] ?: d.receive,
            ringSeconds = p[RING] ?: d.ringSeconds,
            receiveMobile = p[RECEIVE_MOBILE] ?: d.receiveMobile,
        )
    }

    suspend fun password(): String = store.data.first()[PASSWORD].orEmpty()

    /**
     * With no stored value or an unparseable one, CAPI is the transport.
     */
    suspend fun transport(): FaxTransport =
        store.data.first()[TRANSPORT]?.let { runCatching { FaxTransport.valueOf(it) }.getOrNull() } ?: FaxTransport.CAPI

    suspend fun saveTransport(transport: FaxTransport) {
        store.edit { it[TRANSPORT] = transport.name }
    }

    suspend fun setTransport(transport: FaxTransport) = saveTransport(transport)

    suspend fun saveConfig(config: SipFaxConfig) {
        // The stored values are the sanitized copy, not the config exactly as passed in.
        val c = config.sanitized()
        // All fields are written inside one edit call, so a later load sees either none or all of
        // them.
        store.edit {
            it[SERVER] = c.server
            it[USER] = c.user
            it[AUTH_USER] = c.authUser
            it[PROXY] = c.proxy
            it[SECURE] = c.secure
            it[T38] = c.t38.name
            it[RECEIVE] = c.receive
            it[RING] = c.ringSeconds
            it[RECEIVE_MOBILE] = c.receiveMobile
        }
    }

    suspend fun savePassword(password: String) {
        store.edit { it[PASSWORD] = password }
    }

    /** Speichert die Einrichtung und, wenn [password] nicht null ist, das Passwort. */
    suspend fun save(config: SipFaxConfig, password: String?) {
        saveConfig(config)
        // null leaves the stored password untouched, whereas an empty string would overwrite it.
        if (password != null) savePassword(password)
    }

    private companion object {
        val SERVER = stringPreferencesKey("sipfax_server")
        val USER = stringPreferencesKey("sipfax_user")
        val AUTH_USER = stringPreferencesKey("sipfax_auth_user")
        val PROXY = stringPreferencesKey("sipfax_proxy")
        val SECURE = booleanPreferencesKey("sipfax_secure")
        val T38 = stringPreferencesKey("sipfax_t38")
        val RECEIVE = booleanPreferencesKey("sipfax_receive")
        val RING = intPreferencesKey("sipfax_ring")
        val RECEIVE_MOBILE = booleanPreferencesKey("sipfax_receive_mobile")
        /**
         * The password has its own key and is not part of SipFaxConfig, so load never returns it.
         */
        val PASSWORD = stringPreferencesKey("sipfax_password")
        val TRANSPORT = stringPreferencesKey("fax_transport")
    }
}
