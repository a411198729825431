package com.obbelia.softstringsphone_pro.data

import android.content.Context

/** Numbers known from the box phonebook and the contacts, kept so that callers can be
 *  recognised without loading those again. */
object KnownNumbers {
    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("known_numbers", Context.MODE_PRIVATE)

    /** Replaces the known numbers by [keys] ([Numbers.key] forms). */
    fun update(context: Context, keys: List<String>) {
        prefs(context).edit().putStringSet("keys", keys.toHashSet()).apply()
    }

    /** Whether [number] is one of the known numbers. */
    fun contains(context: Context, number: String, country: String): Boolean {
        val key = Numbers.key(number, country) ?: return false
        return prefs(context).getStringSet("keys", null)?.contains(key) == true
    }

    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
