package com.obbelia.softstringsphone_pro.assist

import android.content.Context
import android.content.SharedPreferences

/**
 * Voice-Settings in klarer Entflechtung: Voice-Pack, Online-Stimme und
 * Basic sind unabhängige Schalter. Der Online-Schalter (und nur er) trägt
 * die Datenschutz-Einwilligung samt Versionsstempel, die Pack-Freigabe ist
 * ihm vollständig abgekoppelt.
 */
class VoiceSettings private constructor(private val prefs: SharedPreferences) {

    /**
     * Defaults to on while nothing is stored.
     */
    var packEnabled: Boolean
        get() = prefs.getBoolean(KEY_PACK, true)
        set(value) = prefs.edit().putBoolean(KEY_PACK, value).apply()

    /** Online-Einwilligung NUR aktiv mit angebotenem Anbieter UND aktuellem Stempel. */
    val onlineEnabled: Boolean
        get() = ONLINE_OFFERED && prefs.getBoolean(KEY_ONLINE, false) &&
            prefs.getInt(KEY_CONSENT_VERSION, 0) >= CONSENT_VERSION

    /**
     * 0 if consent was never given or has been revoked.
     */
    val onlineConsentAt: Long get() = prefs.getLong(KEY_CONSENT_AT, 0L)

    /** Einwilligen: Schalter, Versionsstempel und Zeitpunkt zusammen, atomar. */
    fun giveOnlineConsent(now: Long = System.currentTimeMillis()) = prefs.edit()
        .putBoolean(KEY_ONLINE, true)
        .putInt(KEY_CONSENT_VERSION, CONSENT_VERSION)
        .putLong(KEY_CONSENT_AT, now)
        .apply()

    /** Widerruf: Schalter aus, Stempel samt Zeitpunkt weg — erneut fragen. */
    fun revokeOnline() = prefs.edit()
        .putBoolean(KEY_ONLINE, false)
        .remove(KEY_CONSENT_VERSION)
        .remove(KEY_CONSENT_AT)
        .apply()

    /** Basic-Stimme (Default aus). */
    var basicEnabled: Boolean
        get() = prefs.getBoolean(KEY_BASIC, false)
        set(value) = prefs.edit().putBoolean(KEY_BASIC, value).apply()

    /** Pack-Downloads nur im WLAN (Default ja). */
    var wifiOnly: Boolean
        get() = prefs.getBoolean(KEY_WIFI_ONLY, true)
        set(value) = prefs.edit().putBoolean(KEY_WIFI_ONLY, value).apply()

    /** Where the speech pack catalogue is. */
    var packsUrl: String
        get() = prefs.getString(KEY_PACKS_URL, null) ?: PACKS_URL
        set(value) = prefs.edit().putString(KEY_PACKS_URL, value).apply()

    /** Zeitpunkt des letzten Pack-Checks. */
    internal var packCheckedAt: Long
        get() = prefs.getLong(KEY_PACK_CHECKED, 0L)
        set(value) = prefs.edit().putLong(KEY_PACK_CHECKED, value).apply()

    /**
     * Beobachtet Änderungen dieser Settings (für UI-Auffrischung). Schließen
     * des Rückgabewerts meldet den Listener wieder ab.
     */
    fun addListener(onChange: () -> Unit): AutoCloseable {
        // A null key is not KEY_PACK_CHECKED, so it also triggers onChange.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key != KEY_PACK_CHECKED) onChange() // interner Zeitstempel, kein Nutzerzustand
        }
        // SharedPreferences keeps listeners only weakly. The returned handle captures the listener
        // and keeps it reachable for as long as the caller holds that handle.
        prefs.registerOnSharedPreferenceChangeListener(listener)
        return AutoCloseable {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    /**
     * Raising CONSENT_VERSION makes onlineEnabled false for every stored stamp below it until
     * giveOnlineConsent runs again.
     */
    companion object {
        /** Aktuelle Version des Einwilligungstexts: Änderungen ⇒ neu fragen. */
        const val CONSENT_VERSION = 1

        /**
         * Ob ein Online-Weg angeboten wird. Ist dieser Schalter false, meldet
         * `onlineEnabled` immer false.
         */
        const val ONLINE_OFFERED = true

        /**
         * These names are persisted, so renaming the file or a key makes earlier stored values
         * unreachable.
         */
        private const val FILE = "assist_voice"
        private const val KEY_PACK = "pack_enabled"
        private const val KEY_ONLINE = "online_enabled"
        private const val KEY_CONSENT_VERSION = "online_consent_version"
        private const val KEY_CONSENT_AT = "online_consent_at"
        private const val KEY_BASIC = "basic_enabled"
        private const val KEY_WIFI_ONLY = "pack_wifi_only"
        private const val KEY_PACK_CHECKED = "pack_checked_at"
        private const val KEY_PACKS_URL = "packs_url"
        private const val PACKS_URL = "https://help-desk.example/speech/packs.json"

        /**
         * The application context lets the instance live past an Activity without holding a
         * reference to it.
         */
        fun of(context: Context): VoiceSettings = VoiceSettings(
            context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE),
        )
    }
}
