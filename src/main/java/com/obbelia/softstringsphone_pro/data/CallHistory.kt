/*
 * Keeps past calls as one JSON string in a private SharedPreferences file, newest first and capped
 * at MAX entries. Every change loads the whole list, transforms it and writes it back with apply,
 * and @Synchronized keeps two such read-modify-write calls on one instance from interleaving. The
 * companion's toJson and fromJson alone define the compact stored key format.
 */
package com.obbelia.softstringsphone_pro.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/** Persistente Anruf-Historie. */
class CallHistory(context: Context) {

    /**
     * The application context is used, so holding prefs does not keep a shorter-lived context
     * alive.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("history", Context.MODE_PRIVATE)

    @Synchronized
    fun load(): List<HistoryEntry> = fromJson(prefs.getString(KEY, null))

    @Synchronized
    fun add(entry: HistoryEntry) {
        // The new entry goes in front, so index 0 is always the latest, and take(MAX) drops the
        // oldest; with 200 stored, adding one gives 201 and the last is cut. Equal entries are not
        // merged.
        val list = (listOf(entry) + load()).take(MAX)
        prefs.edit().putString(KEY, toJson(list)).apply()
    }

    /** Entfernt genau diesen Eintrag aus der Historie. */
    @Synchronized
    fun remove(entry: HistoryEntry) {
        // Drops every element equal to entry, not only the first.
        val list = load().filterNot { it == entry }
        prefs.edit().putString(KEY, toJson(list)).apply()
    }

    @Synchronized
    fun clear() {
        // With the key gone, load gets null and fromJson returns an empty list.
        prefs.edit().remove(KEY).apply()
    }

    /** Nimmt die Gesprächs-Notizen aller Einträge mit dieser callId zurück. */
    @Synchronized
    fun clearNotes(callId: Long) {
        // Only hasNotes changes; order and count of entries stay the same.
        val list = load().map {
            if (it.callId == callId) it.copy(hasNotes = false) else it
        }
        prefs.edit().putString(KEY, toJson(list)).apply()
    }

    /** Marks the entries of this call as having notes (kept in [NotesStore]). */
    @Synchronized
    fun markNotes(callId: Long) {
        prefs.edit().putString(KEY, toJson(load().map { if (it.callId == callId) it.copy(hasNotes = true) else it })).apply()
    }

    companion object {
        private const val KEY = "entries"
        const val MAX = 200

        fun toJson(list: List<HistoryEntry>): String {
            val a = JSONArray()
            list.forEach {
                val o = JSONObject()
                    .put("n", it.number)
                    .put("name", it.name)
                    .put("at", it.at)
                    .put("d", it.durationMs)
                    .put("r", it.route)
                // Flags and callId are written only when set, keeping the string short; fromJson
                // restores false and 0 when the keys are absent, so both forms read back alike.
                if (it.incoming) o.put("in", true)
                if (it.callId != 0L) o.put("id", it.callId)
                if (it.hasNotes) o.put("nt", true)
                if (it.blocked) o.put("bl", true)
                a.put(o)
            }
            return a.toString()
        }

        fun fromJson(s: String?): List<HistoryEntry> {
            // Nothing stored yet, or a blank string, gives an empty list.
            if (s.isNullOrBlank()) return emptyList()
            return try {
                val a = JSONArray(s)
                (0 until a.length()).map { i ->
                    val o = a.getJSONObject(i)
                    // Missing fields read as empty strings or 0 through the opt getters; entries
                    // whose number ends up blank are filtered out below.
                    HistoryEntry(
                        number = o.optString("n"),
                        name = o.optString("name"),
                        at = o.optLong("at"),
                        durationMs = o.optLong("d"),
                        route = o.optString("r"),
                        incoming = o.optBoolean("in", false),
                        callId = o.optLong("id", 0L),
                        hasNotes = o.optBoolean("nt", false),
                        blocked = o.optBoolean("bl", false)
                    )
                }.filter { it.number.isNotBlank() }
            } catch (e: Exception) {
                // Any parse error discards the whole history, not just the bad element.
                emptyList()
            }
        }
    }
}
