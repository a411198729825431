/*
 * Stores follow-ups as a JSON array file, keyed in memory by fax name. load, set and done each
 * take LOCK. set and done rewrite the whole file from a fresh read, so they never work on stale
 * data. Reading rebuilds each FaxFile from the stored name, size and modified time.
 */
package com.obbelia.frittenfax.data

import android.content.Context
import com.obbelia.frittenfax.fritzbox.FaxFile
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/** Eine Wiedervorlage zu einem Fax: Titel, Notiz und wann erinnert wird. */
data class FollowUp(
    val fax: FaxFile,
    val faxName: String = fax.name,
    val title: String = "",
    val note: String = "",
    val remindAt: Long,
)

/** Die Wiedervorlagen, je Faxname, als JSON-Datei im internen Speicher. */
object FollowUps {
    private val LOCK = Any()

    private fun file(context: Context) = File(context.applicationContext.filesDir, "followups.json")

    fun load(context: Context): Map<String, FollowUp> = synchronized(LOCK) { read(context) }

    fun set(context: Context, followUp: FollowUp) = synchronized(LOCK) {
        // Adding the pair replaces any earlier follow-up with the same faxName, so each fax has at
        // most one.
        write(context, read(context) + (followUp.faxName to followUp))
    }

    /** Erledigt: die Wiedervorlage zu [key] (Faxname) fällt weg. */
    fun done(context: Context, key: String) = synchronized(LOCK) {
        write(context, read(context) - key)
    }

    fun clear(context: Context) {
        synchronized(LOCK) { file(context).delete() }
    }

    private fun read(context: Context): Map<String, FollowUp> = runCatching {
        // Any read or parse failure, including a missing file, gives an empty map.
        val array = JSONArray(file(context).readText())
        (0 until array.length()).associate { i ->
            val o = array.getJSONObject(i)
            val fax = FaxFile(o.getString("name"), o.optLong("size"), o.optLong("modified"))
            // The name comes from faxName on write. A FollowUp whose faxName differs from fax.name
            // therefore reloads with fax.name equal to faxName.
            fax.name to FollowUp(fax, fax.name, o.optString("title"), o.optString("note"), o.optLong("remindAt"))
        }
    }.getOrDefault(emptyMap())

    private fun write(context: Context, all: Map<String, FollowUp>) {
        val array = JSONArray()
        all.values.forEach {
            array.put(
                JSONObject().put("name", it.faxName).put("size", it.fax.size).put("modified", it.fax.modified)
                    .put("title", it.title).put("note", it.note).put("remindAt", it.remindAt),
            )
        }
        file(context).writeText(array.toString())
    }
}
