/*
 * Persists the box's sent-fax copies and the names the user hid as one JSON file. Each public call
 * holds LOCK around a whole read-modify-write, so callers in this process do not overwrite each
 * other's changes. remember prunes hidden names and list filters them out.
 */
package com.obbelia.frittenfax.data

import android.content.Context
import com.obbelia.frittenfax.fritzbox.FaxFile
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Die Kopien gesendeter Faxe, die die Box in ihrer Faxbox ablegt: zuletzt gesehene Liste und die
 * Namen, die der Nutzer im Sendeprotokoll ausgeblendet hat.
 */
object BoxSentCopies {
    private val LOCK = Any()

    private fun file(context: Context) = File(context.applicationContext.filesDir, "box_sent_copies.json")

    /** Merkt sich die Kopien, die die Box gerade meldet. */
    fun remember(context: Context, copies: List<FaxFile>) = synchronized(LOCK) {
        val (_, hidden) = read(context)
        // Keeps only the hidden names the box still reports, so the set does not grow with deleted
        // copies. Example: hidden {a,b} and copies [b,c] give hidden {b}.
        write(context, copies, hidden.filterTo(HashSet()) { name -> copies.any { it.name == name } })
    }

    /** Die gemerkten Kopien ohne die ausgeblendeten. */
    fun list(context: Context): List<FaxFile> = synchronized(LOCK) {
        val (copies, hidden) = read(context)
        copies.filterNot { it.name in hidden }
    }

    fun hide(context: Context, faxName: String) = synchronized(LOCK) {
        val (copies, hidden) = read(context)
        // faxName is not checked against the copies; the next remember drops it if it is absent.
        write(context, copies, hidden + faxName)
    }

    fun clear(context: Context) {
        synchronized(LOCK) { file(context).delete() }
    }

    /**
     * A missing or malformed file, or one lacking either array, yields empty copies and no hidden
     * names instead of an error.
     */
    private fun read(context: Context): Pair<List<FaxFile>, Set<String>> = runCatching {
        val o = JSONObject(file(context).readText())
        val list = o.getJSONArray("copies")
        val hidden = o.getJSONArray("hidden")
        List(list.length()) { i ->
            val f = list.getJSONObject(i)
            FaxFile(f.getString("name"), f.optLong("size"), f.optLong("modified"))
        } to (0 until hidden.length()).mapTo(HashSet()) { hidden.getString(it) }
    }.getOrDefault(emptyList<FaxFile>() to emptySet())

    private fun write(context: Context, copies: List<FaxFile>, hidden: Set<String>) {
        val list = JSONArray()
        copies.forEach { list.put(JSONObject().put("name", it.name).put("size", it.size).put("modified", it.modified)) }
        file(context).writeText(JSONObject().put("copies", list).put("hidden", JSONArray(hidden.toList())).toString())
    }
}
