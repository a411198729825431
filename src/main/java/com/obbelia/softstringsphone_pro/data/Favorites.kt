package com.obbelia.softstringsphone_pro.data

import android.content.Context

/** The user's favourite numbers, in their own preferences file. */
class Favorites(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("favorites", Context.MODE_PRIVATE)

    fun clear() {
        prefs.edit().clear().apply()
    }
}
