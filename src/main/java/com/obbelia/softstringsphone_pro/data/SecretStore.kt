package com.obbelia.softstringsphone_pro.data

import android.content.Context

/**
 * Passwords and keys, kept apart from the settings in their own private preferences file.
 */
class SecretStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("secrets", Context.MODE_PRIVATE)

    /** The stored value, or "" when there is none. */
    fun load(key: String): String = prefs.getString(key, null) ?: ""

    fun save(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
