package com.obbelia.softstringsphone_pro

import android.content.Context
import android.content.res.Configuration
import com.obbelia.softstringsphone_pro.ui.findActivity
import java.util.Locale

/** The app's own language, chosen in the app and applied to every activity's context. */
object AppLanguage {
    val ALL = listOf("de", "en", "es", "fr")

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** The chosen language; without a choice the device language if the app has it, else German. */
    fun effective(context: Context): String =
        prefs(context).getString("language", null)
            ?: Locale.getDefault().language.takeIf { it in ALL }
            ?: "de"

    fun nameRes(code: String): Int = when (code) {
        "en" -> R.string.lang_name_en
        "es" -> R.string.lang_name_es
        "fr" -> R.string.lang_name_fr
        else -> R.string.lang_name_de
    }

    /** Stores [code] and re-creates the activity so that its texts follow. */
    fun set(context: Context, code: String) {
        prefs(context).edit().putString("language", code).apply()
        context.findActivity()?.recreate()
    }

    /**
     * [base] with the app language as its locale (for attachBaseContext); what is made outside the
     * activity (texts of the application context, dates in the default locale) follows it too.
     */
    fun wrap(base: Context): Context {
        val locale = Locale.forLanguageTag(effective(base))
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        Locale.setDefault(locale)
        val app = base.applicationContext.resources
        @Suppress("DEPRECATION") app.updateConfiguration(Configuration(app.configuration).apply { setLocale(locale) }, app.displayMetrics)
        return base.createConfigurationContext(config)
    }
}
