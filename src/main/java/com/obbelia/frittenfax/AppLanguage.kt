package com.obbelia.frittenfax

import android.content.Context
import java.util.Locale

/**
 * Die Sprache, in der der Fax-Bereich Texte, Daten und Uhrzeiten zeigt: die in der App gewählte
 * (die App legt sie unter "settings"/"language" ab), sonst die des Geräts, wenn es sie gibt, sonst
 * Deutsch.
 */
object AppLanguage {
    private val ALL = listOf("de", "en", "es", "fr")

    fun effective(context: Context): String =
        context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getString("language", null)
            ?: Locale.getDefault().language.takeIf { it in ALL }
            ?: "de"

    /** Locale für Datums- und Zeitformate. */
    fun formatLocale(context: Context): Locale = Locale.forLanguageTag(effective(context))
}
