package com.obbelia.softstringsphone_pro

import android.content.Context
import com.obbelia.softstringsphone_pro.ui.findActivity

/** Light, dark or the system's choice for the app, as chosen in the settings. */
object AppTheme {
    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("display", Context.MODE_PRIVATE)

    /** "system", "light" or "dark". */
    fun stored(context: Context): String = prefs(context).getString("theme", "system") ?: "system"

    /** Stores [mode] and re-creates the activity so that the new colours apply at once. */
    fun set(context: Context, mode: String) {
        prefs(context).edit().putString("theme", mode).apply()
        context.findActivity()?.recreate()
    }
}
