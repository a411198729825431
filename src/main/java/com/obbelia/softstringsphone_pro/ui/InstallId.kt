package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import java.util.UUID

/** A random id made once per installation (the box knows this app's IP phone by it). */
object InstallId {
    fun get(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences("install", Context.MODE_PRIVATE)
        return prefs.getString("id", null) ?: UUID.randomUUID().toString().take(8).also {
            prefs.edit().putString("id", it).apply()
        }
    }
}
