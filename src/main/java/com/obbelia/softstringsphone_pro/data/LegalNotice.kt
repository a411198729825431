package com.obbelia.softstringsphone_pro.data

import android.content.Context

/** Whether the user has confirmed the legal notice; kept in its own preferences file, so it
 *  survives a logout that keeps data and is reset by [SettingsStore.clearAll]. */
object LegalNotice {
    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("legal", Context.MODE_PRIVATE)

    fun accepted(context: Context): Boolean = prefs(context).getBoolean("accepted", false)

    fun accept(context: Context) {
        prefs(context).edit().putBoolean("accepted", true).apply()
    }

    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }

    /** The privacy policy in the app language; German is the fallback page. */
    fun privacyUrl(language: String): String =
        if (language == "de") "https://legal.example/datenschutz.html"
        else "https://legal.example/datenschutz.html?lang=$language"
}
