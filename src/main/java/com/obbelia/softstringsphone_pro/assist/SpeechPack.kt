package com.obbelia.softstringsphone_pro.assist

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * The offline speech packs on the device: each in its own folder under the app's "speech" folder,
 * listed in "speech/installed.json". Listeners hear of every change. New packs come from the catalogue
 * at [VoiceSettings.packsUrl].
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

    /** The catalogue's pack for [language] (or for all languages), read from the server. */
    fun available(context: Context, language: String): PackInfo? {
        val packs = runCatching { PackFormat.parse(URL(VoiceSettings.of(context).packsUrl).readText()) }
            .getOrElse { throw PackException(Reason.SERVER, it.message.orEmpty()) }
        return packs.firstOrNull { language in it.languages } ?: packs.firstOrNull { "*" in it.languages }
    }

    /**
     * Downloads [pack] (resuming what an earlier try left), checks it and installs it in place of its
     * older version. [installer] is kept by the caller to cancel it.
     */
    fun install(context: Context, pack: PackInfo, installer: PackInstaller, progress: (Long, Long) -> Unit): InstalledPack {
        val installed = installer.install(pack, URL(VoiceSettings.of(context).packsUrl), root(context), progress)
        synchronized(this) {
            val json = runCatching { JSONArray(index(context).readText()) }.getOrNull() ?: JSONArray()
            val kept = JSONArray()
            for (i in 0 until json.length()) json.getJSONObject(i).let { if (it.optString("id") != pack.id) kept.put(it) }
            kept.put(JSONObject()
                .put("id", installed.id).put("version", installed.version).put("engine", installed.engine)
                .put("languages", JSONArray(installed.languages)).put("dir", installed.dir.path)
                .put("model", JSONObject(installed.model.mapValues { it.value.path }))
                .put("hotwordsScore", installed.hotwordsScore.toDouble()).put("totalBytes", installed.totalBytes))
            index(context).writeText(kept.toString())
        }
        listeners.forEach { it() }
        return installed
    }

    /** An installer that may download now: online, and on Wi-Fi where the settings ask for it. */
    fun installer(context: Context): PackInstaller = PackInstaller(
        canDownload = {
            val cm = context.getSystemService(ConnectivityManager::class.java)
            val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
            when {
                caps == null -> Reason.OFFLINE
                VoiceSettings.of(context).wifiOnly && !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> Reason.NO_WIFI
                else -> null
            }
        },
        freeBytes = { it.usableSpace },
    )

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
