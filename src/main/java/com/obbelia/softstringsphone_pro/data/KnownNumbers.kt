package com.obbelia.softstringsphone_pro.data

import android.content.Context

/** Numbers known from the box phonebook and the contacts, kept so that callers can be
 *  recognised without loading those again. */
object KnownNumbers {
    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("known_numbers", Context.MODE_PRIVATE)

    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
