package com.obbelia.softstringsphone_pro.security

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The app lock: when switched on, the app starts locked and locks again once it was in the
 * background for the set time; the device's screen lock (PIN, pattern, fingerprint) unlocks it.
 * MainActivity reports when the app goes to the background and comes back.
 */
object AppLock {
    /** [afterMinutes]: time in the background before the app locks again (0 = at once).
     *  [hideRecents]: no screen content in the recent-apps overview. [hideSender]: notifications
     *  show no caller or sender while the app lock is on. */
    data class Settings(
        val enabled: Boolean = false,
        val afterMinutes: Int = 0,
        val hideRecents: Boolean = false,
        val hideSender: Boolean = false,
    )

    /** The choices for [Settings.afterMinutes]. */
    val AFTER_MINUTES = listOf(0, 1, 5, 15, 60)

    private const val PREFS = "app_lock"

    private val _settings = MutableStateFlow(Settings())
    val settings: StateFlow<Settings> = _settings.asStateFlow()

    private val _locked = MutableStateFlow(false)

    /** The lock screen is showing. */
    val locked: StateFlow<Boolean> = _locked.asStateFlow()

    private var loaded = false
    private var backgroundSince = 0L
    private var expectingReturn = false

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Reads the stored settings once per process; a switched-on lock starts locked. */
    @Synchronized
    fun load(context: Context) {
        if (loaded) return
        val p = prefs(context)
        _settings.value = Settings(
            enabled = p.getBoolean("enabled", false),
            afterMinutes = p.getInt("after_minutes", 0),
            hideRecents = p.getBoolean("hide_recents", false),
            hideSender = p.getBoolean("hide_sender", false),
        )
        _locked.value = _settings.value.enabled
        loaded = true
    }

    /** Stores [settings]; switching the lock on or off leaves the app unlocked for now. */
    @Synchronized
    fun update(context: Context, settings: Settings) {
        prefs(context).edit()
            .putBoolean("enabled", settings.enabled)
            .putInt("after_minutes", settings.afterMinutes)
            .putBoolean("hide_recents", settings.hideRecents)
            .putBoolean("hide_sender", settings.hideSender)
            .apply()
        _settings.value = settings
        loaded = true
    }

    /** Switches the lock off and forgets its settings (logout that deletes the data). */
    @Synchronized
    fun reset(context: Context) {
        prefs(context).edit().clear().apply()
        _settings.value = Settings()
        _locked.value = false
        loaded = true
    }

    /** The app is about to open another app (browser, mail, the lock prompt) and expects to come
     *  back: that trip to the background does not lock. */
    fun expectReturn() {
        expectingReturn = true
    }

    /** The app went to the background at [now]. */
    @Synchronized
    fun onBackground(now: Long = System.currentTimeMillis()) {
        if (expectingReturn) {
            expectingReturn = false
            backgroundSince = 0L
        } else {
            backgroundSince = now
        }
    }

    /** The app is in the foreground again at [now]: locks when it was away for the set time. */
    @Synchronized
    fun onForeground(now: Long = System.currentTimeMillis()) {
        val since = backgroundSince
        backgroundSince = 0L
        val s = _settings.value
        if (s.enabled && since > 0L && now - since >= s.afterMinutes * 60_000L) _locked.value = true
    }

    /** The device's screen lock was confirmed. */
    fun unlock() {
        _locked.value = false
    }
}
