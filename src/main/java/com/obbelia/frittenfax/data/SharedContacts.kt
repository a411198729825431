package com.obbelia.frittenfax.data

import android.content.Context
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/** Kontakte, die der gekoppelte PC mit der App teilt. */
object SharedContacts {
    class Entry(val name: String, val number: String, val company: String = "")

    /** Name je normalisierter Nummer (Einträge ohne Namen oder ohne gültige Nummer fehlen). */
    fun names(entries: List<Entry>): Map<String, String> = buildMap {
        for (e in entries) {
            val key = RecipientBook.keyOf(e.number) ?: continue
            if (e.name.isNotBlank()) put(key, e.name)
        }
    }

    /** Der geteilte Name für [number], sonst [fallback]. */
    fun usedName(entries: List<Entry>, number: String, fallback: String): String =
        RecipientBook.keyOf(number)?.let { names(entries)[it] } ?: fallback
}

/** Die geteilten Kontakte als JSON-Datei im internen Speicher. */
class SharedContactsStore(context: Context) {
    private val file = File(context.applicationContext.filesDir, "shared_contacts.json")

    fun load(): List<SharedContacts.Entry> = runCatching {
        val array = JSONArray(file.readText())
        List(array.length()) { i ->
            val o = array.getJSONObject(i)
            SharedContacts.Entry(o.optString("name"), o.getString("number"), o.optString("company"))
        }
    }.getOrDefault(emptyList())

    fun save(entries: List<SharedContacts.Entry>) {
        val array = JSONArray()
        entries.forEach { array.put(JSONObject().put("name", it.name).put("number", it.number).put("company", it.company)) }
        file.writeText(array.toString())
    }

    fun clear() {
        file.delete()
    }
}
