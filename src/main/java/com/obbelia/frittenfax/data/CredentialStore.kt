package com.obbelia.frittenfax.data

import android.content.Context
import com.obbelia.frittenfax.fritzbox.FritzCredentials

/**
 * Die gemerkten Zugangsdaten des Fax-Bereichs, in einer eigenen privaten Preferences-Datei.
 * Schreiben ist synchron ([save] wird aus UI-Rückrufen aufgerufen), damit ein Neustart sie sicher
 * wiederfindet.
 */
class CredentialStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("frittenfax_login", Context.MODE_PRIVATE)

    /** Null, solange nichts gemerkt ist (oder nur ein Teil). */
    fun load(): FritzCredentials? {
        val host = prefs.getString(HOST, null) ?: return null
        val user = prefs.getString(USER, null) ?: return null
        val password = prefs.getString(PASSWORD, null) ?: return null
        return FritzCredentials(host, user, password)
    }

    fun save(credentials: FritzCredentials) {
        prefs.edit()
            .putString(HOST, credentials.host)
            .putString(USER, credentials.user)
            .putString(PASSWORD, credentials.password)
            .commit()
    }

    fun clear() {
        prefs.edit().clear().commit()
    }

    private companion object {
        const val HOST = "host"
        const val USER = "user"
        const val PASSWORD = "password"
    }
}
