/*
 * Keeps reusable fax documents as copies in a "templates" folder under the app's files directory,
 * with index.json recording each copy's id, name, file name, PDF flag and page count. list reads
 * that index and drops entries that are unusable. save and delete start from that list, change the
 * files, then rewrite the whole index through write.
 */
package com.obbelia.frittenfax.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID

/** Gespeicherte Vorlagen: Dateien im Ordner "templates", beschrieben durch index.json. */
object FaxTemplates {

    /**
     * The folder is created on every call, so the index and copies always have a parent.
     */
    private fun dir(context: Context): File = File(context.filesDir, "templates").apply { mkdirs() }
    private fun index(context: Context) = File(dir(context), "index.json")

    fun list(context: Context): List<FaxTemplate> {
        // A missing or unreadable index gives an empty list, not an exception.
        val arr = runCatching { JSONArray(index(context).readText()) }.getOrNull() ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            val id = o.optString("id")
            val file = File(dir(context), o.optString("file"))
            // Entries with a blank id or a vanished file are skipped, so the next write drops them
            // from the index.
            if (id.isBlank() || !file.exists()) return@mapNotNull null
            // Without "name" the file name is used; "pdf" defaults to true and "pages" to 1.
            FaxTemplate(id, o.optString("name", file.name), file,
                o.optBoolean("pdf", true), o.optInt("pages", 1))
        }
    }

    private fun write(context: Context, list: List<FaxTemplate>) {
        val arr = JSONArray()
        for (t in list) arr.put(JSONObject().put("id", t.id).put("name", t.name)
            .put("file", t.file.name).put("pdf", t.isPdf).put("pages", t.pages))
        index(context).writeText(arr.toString())
    }

    /** Kopiert das Dokument in den Vorlagen‑Speicher. Eine Vorlage gleichen Namens
     * (ohne Beachtung der Groß-/Kleinschreibung) wird ersetzt. Das Original bleibt
     * unangetastet. */
    fun save(context: Context, source: File, name: String, isPdf: Boolean, pages: Int): FaxTemplate {
        // A blank name falls back to the source name, e.g. "brief.pdf" becomes "brief".
        val n = name.trim().ifBlank { source.nameWithoutExtension }.take(80)
        val existing = list(context)
        existing.filter { it.name.equals(n, ignoreCase = true) }.forEach { it.file.delete() }
        // Twelve hex characters of a random UUID serve as both the id and the copy's file name.
        val id = UUID.randomUUID().toString().replace("-", "").take(12)
        val ext = if (isPdf) "pdf" else source.extension.ifBlank { "jpg" }
        val dest = File(dir(context), "$id.$ext")
        source.copyTo(dest, overwrite = true)
        val t = FaxTemplate(id, n, dest, isPdf, pages)
        // The new template goes first, and same-name entries, whose files were deleted above,
        // leave the index.
        write(context, listOf(t) + existing.filterNot { it.name.equals(n, ignoreCase = true) })
        return t
    }

    fun delete(context: Context, id: String) {
        val all = list(context)
        all.filter { it.id == id }.forEach { it.file.delete() }
        write(context, all.filterNot { it.id == id })
    }
}
