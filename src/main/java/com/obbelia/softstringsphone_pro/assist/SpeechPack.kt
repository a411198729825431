package com.obbelia.softstringsphone_pro.assist

import android.content.Context
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * The offline speech packs on the device: each in its own folder under the app's "speech" folder,
 * listed in "speech/installed.json". Listeners hear of every change.
 */
object SpeechPack {
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    private fun root(context: Context) = File(context.applicationContext.filesDir, "speech")
    private fun index(context: Context) = File(root(context), "installed.json")

    /** The installed packs whose folder is still there. */
    @Synchronized
    fun installedAll(context: Context): List<InstalledPack> {
        val json = runCatching { JSONArray(index(context).readText()) }.getOrNull() ?: return emptyList()
        return (0 until json.length()).mapNotNull { i ->
            val o = json.getJSONObject(i)
            val dir = File(o.optString("dir"))
            if (!dir.isDirectory) return@mapNotNull null
            val model = o.optJSONObject("model") ?: JSONObject()
            InstalledPack(
                id = o.optString("id"),
                version = o.optString("version"),
                engine = o.optString("engine"),
                languages = o.optJSONArray("languages")?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty(),
                dir = dir,
                model = model.keys().asSequence().associateWith { File(model.getString(it)) },
                hotwordsScore = o.optDouble("hotwordsScore", 0.0).toFloat(),
                totalBytes = o.optLong("totalBytes"),
            )
        }
    }

    /** Calls [listener] after every change; close the result to stop. */
    fun addListener(listener: () -> Unit): AutoCloseable {
        listeners += listener
        return AutoCloseable { listeners -= listener }
    }

    /** Deletes the pack [id] with all its files. */
    fun delete(context: Context, id: String) {
        synchronized(this) {
            val json = runCatching { JSONArray(index(context).readText()) }.getOrNull() ?: JSONArray()
            val kept = JSONArray()
            for (i in 0 until json.length()) {
                val o = json.getJSONObject(i)
                if (o.optString("id") == id) File(o.optString("dir")).deleteRecursively() else kept.put(o)
            }
            File(root(context), id).deleteRecursively()
            if (index(context).exists()) index(context).writeText(kept.toString())
        }
        listeners.forEach { it() }
    }
}
