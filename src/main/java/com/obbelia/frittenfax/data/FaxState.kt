package com.obbelia.frittenfax.data

import android.content.Context

/** Welche Faxe schon geöffnet wurden (nach Dateiname), in einer privaten Preferences-Datei. */
class FaxState(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("frittenfax_seen", Context.MODE_PRIVATE)

    /** Der Lesestand einer Liste. */
    class Observation(val seen: Set<String>)

    /**
     * Der Lesestand für [names]. Namen, die nicht mehr in der Liste stehen, werden vergessen,
     * damit der Speicher nicht mit gelöschten Faxen wächst.
     */
    @Synchronized
    fun observe(names: List<String>): Observation {
        val stored = prefs.getStringSet(SEEN, emptySet()).orEmpty()
        val kept = stored.filterTo(HashSet()) { it in names }
        if (kept.size != stored.size) prefs.edit().putStringSet(SEEN, kept).apply()
        return Observation(kept)
    }

    @Synchronized
    fun markSeen(name: String) {
        val stored = prefs.getStringSet(SEEN, emptySet()).orEmpty()
        if (name !in stored) prefs.edit().putStringSet(SEEN, stored + name).apply()
    }

    private companion object {
        const val SEEN = "seen"
    }
}
