package com.obbelia.softstringsphone_pro.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistence + lookup for [BlockedNumber]s: one SharedPreferences JSON string, newest first,
 * capped at [MAX]. Keys are normalized by [Numbers.key].
 */
class BlockList(context: Context) {

    /**
     * Stored under the key "entries" in the "blocklist" file; the newest entry is first.
     */
    private val prefs = context.applicationContext.getSharedPreferences("blocklist", Context.MODE_PRIVATE)

    @Synchronized
    fun load(): List<BlockedNumber> = fromJson(prefs.getString(KEY, null))

    /** Blocked? Normalizes the number with the given country and compares it to the stored keys. */
    fun contains(number: String, country: String): Boolean {
        // A number that cannot be normalized is never reported as blocked.
        val key = Numbers.key(number, country) ?: return false
        return load().any { it.key == key }
    }

    /** Block a number (idempotent): returns the existing entry when the key is already stored. */
    @Synchronized
    fun add(number: String, country: String, label: String): BlockedNumber? {
        // A number that cannot be normalized is not stored, and the caller gets null.
        val key = Numbers.key(number, country) ?: return null
        val existing = load()
        existing.firstOrNull { it.key == key }?.let { return it }   // already blocked
        // The key is the normalized form, so other spellings of the same number match later. The
        // label is cut to 60 characters.
        val entry = BlockedNumber(key, Numbers.display(number, country), label.take(60), System.currentTimeMillis())
        // New entries go first, so once the list passes MAX, save drops the oldest ones.
        save(listOf(entry) + existing)
        return entry
    }

    /** Stamp the box row uid onto the entry with this key (no-op when the entry is gone). */
    @Synchronized
    fun setBoxUid(key: String, uid: String) {
        save(load().map { if (it.key == key) it.copy(boxUid = uid) else it })
    }

    @Synchronized
    fun remove(key: String) {
        save(load().filterNot { it.key == key })
    }

    /** Wipe everything. */
    @Synchronized
    fun clear() {
        // This wipes the whole "blocklist" file, not just the entries key.
        prefs.edit().clear().apply()
    }

    private fun save(list: List<BlockedNumber>) {
        // apply() writes to disk later, but the in-memory preferences change at once, so the next
        // load() already sees the new list.
        prefs.edit().putString(KEY, toJson(list.take(MAX))).apply()
    }

    companion object {
        private const val KEY = "entries"
        const val MAX = 500

        fun toJson(list: List<BlockedNumber>): String {
            val arr = JSONArray()
            for (e in list) arr.put(
                JSONObject().put("k", e.key).put("d", e.display).put("l", e.label).put("at", e.at)
                    .put("u", e.boxUid),
            )
            return arr.toString()
        }

        /** Parses stored entries; blank or malformed JSON yields an empty list, keyless rows are dropped. */
        fun fromJson(json: String?): List<BlockedNumber> {
            // A missing or blank preference never reaches the JSON parser.
            if (json.isNullOrBlank()) return emptyList()
            return try {
                val arr = JSONArray(json)
                (0 until arr.length()).map { i ->
                    val o = arr.getJSONObject(i)
                    BlockedNumber(
                        o.optString("k"),
                        o.optString("d"),
                        o.optString("l"),
                        o.optLong("at"),
                        o.optString("u"),
                    )
                }.filter { it.key.isNotBlank() }
            } catch (e: Exception) { emptyList() }
        }
    }
}
