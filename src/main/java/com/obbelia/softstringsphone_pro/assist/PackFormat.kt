package com.obbelia.softstringsphone_pro.assist

import java.io.File
import java.net.URL
import java.security.MessageDigest
import org.json.JSONObject

/** Why a speech pack can't be downloaded or installed. */
enum class Reason { OFFLINE, NO_WIFI, NO_SPACE, CHECKSUM, CANCELLED, IO, SERVER }

class PackException(val reason: Reason, val detail: String = "") : Exception("$reason $detail")

/** One file of a pack: its name in the pack, size, SHA-256 and where it is (relative to the catalogue). */
data class PackFile(val name: String, val size: Long, val sha256: String, val url: String)

/** A speech pack of the catalogue; [model] names the pack's file for each model role. */
data class PackInfo(
    val id: String,
    val version: String,
    val files: List<PackFile>,
    val totalBytes: Long,
    val engine: String,
    val languages: List<String>,
    val model: Map<String, String>,
    val hotwordsScore: Float,
)

/** The speech pack catalogue ("packs": [...]) and its files. */
object PackFormat {
    fun resolve(base: URL, url: String): URL = URL(base, url)

    fun sha256Hex(file: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(1 shl 16)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                md.update(buffer, 0, n)
            }
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    fun parse(json: String): List<PackInfo> {
        val packs = JSONObject(json).getJSONArray("packs")
        return (0 until packs.length()).map { i ->
            val o = packs.getJSONObject(i)
            val files = o.getJSONArray("files").let { a ->
                (0 until a.length()).map { a.getJSONObject(it) }.map {
                    PackFile(it.getString("name"), it.getLong("size"), it.getString("sha256"), it.getString("url"))
                }
            }
            val model = o.optJSONObject("model") ?: JSONObject()
            PackInfo(
                id = o.getString("id"),
                version = o.getString("version"),
                files = files,
                totalBytes = o.optLong("totalBytes", files.sumOf { it.size }),
                engine = o.optString("engine"),
                languages = o.getJSONArray("languages").let { a -> (0 until a.length()).map { a.getString(it) } },
                model = model.keys().asSequence().associateWith { model.getString(it) },
                hotwordsScore = o.optDouble("hotwordsScore", 0.0).toFloat(),
            )
        }
    }
}
