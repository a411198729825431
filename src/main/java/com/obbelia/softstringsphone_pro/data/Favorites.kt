package com.obbelia.softstringsphone_pro.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** The user's favourite numbers, in their own preferences file. */
class Favorites(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("favorites", Context.MODE_PRIVATE)

    /** The favourites in the order they were starred, newest last. */
    @Synchronized
    fun load(): List<Favorite> = try {
        val a = JSONArray(prefs.getString(KEY, null) ?: "[]")
        (0 until a.length()).map { i -> a.getJSONObject(i).let { Favorite(it.optString("name"), it.optString("n")) } }
            .filter { it.number.isNotBlank() }
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * Stars [number] under [name], or unstars it when it is a favourite already (compared by
     * [Numbers.key], so "030 123" and "+4930123" are one favourite). Returns whether it is a
     * favourite now.
     */
    @Synchronized
    fun toggle(name: String, number: String, country: String): Boolean {
        val list = load()
        val key = Numbers.key(number, country) ?: number.trim()
        val rest = list.filterNot { (Numbers.key(it.number, country) ?: it.number.trim()) == key }
        val starred = rest.size == list.size
        val next = if (starred) list + Favorite(name.trim(), number.trim()) else rest
        val a = JSONArray()
        next.forEach { a.put(JSONObject().put("name", it.name).put("n", it.number)) }
        prefs.edit().putString(KEY, a.toString()).apply()
        return starred
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    private companion object {
        const val KEY = "entries"
    }
}
