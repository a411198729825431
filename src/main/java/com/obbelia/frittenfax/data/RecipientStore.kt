/*
 * Persists a RecipientBook as one JSON object holding a recipients array and a deleted object that
 * maps keys to Long values. Every RecipientStore instance shares one lock. update reads, changes
 * and writes under it, so a change always starts from the current file.
 */
package com.obbelia.frittenfax.data

import android.content.Context
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/** Das [RecipientBook] als JSON-Datei im internen Speicher; Änderungen laufen über [update]. */
class RecipientStore(context: Context) {
    private val file = File(context.applicationContext.filesDir, "recipients.json")

    fun load(): RecipientBook = synchronized(LOCK) { read() }

    /** Lädt das Buch, lässt [change] es ändern und schreibt es zurück. */
    fun update(change: (RecipientBook) -> Unit): RecipientBook = synchronized(LOCK) {
        // change returns nothing, so it can only act on this book in place. The same book is then
        // written and returned.
        read().also { change(it); write(it) }
    }

    fun clear() {
        synchronized(LOCK) { file.delete() }
    }

    private fun read(): RecipientBook = runCatching {
        val o = JSONObject(file.readText())
        // A file without recipients still loads. A recipient without a number makes getString
        // throw, and the whole read falls back to an empty RecipientBook.
        val list = o.optJSONArray("recipients") ?: JSONArray()
        val recipients = List(list.length()) { i ->
            val r = list.getJSONObject(i)
            Recipient(
                number = r.getString("number"), name = r.optString("name"),
                favorite = r.optBoolean("favorite"), lastUsed = r.optLong("lastUsed"),
                company = r.optString("company"), note = r.optString("note"),
                updatedAt = r.optLong("updatedAt"),
            )
        }
        val deleted = o.optJSONObject("deleted")
        val tombstones = deleted?.keys()?.asSequence()?.associateWith { deleted.getLong(it) }.orEmpty()
        RecipientBook(recipients, tombstones)
    }.getOrElse { RecipientBook() }

    private fun write(book: RecipientBook) {
        val list = JSONArray()
        book.all().forEach {
            list.put(
                JSONObject().put("number", it.number).put("name", it.name).put("favorite", it.favorite)
                    .put("lastUsed", it.lastUsed).put("company", it.company).put("note", it.note)
                    .put("updatedAt", it.updatedAt),
            )
        }
        val deleted = JSONObject().apply { book.deleted().forEach { (k, v) -> put(k, v) } }
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".part")
        tmp.writeText(JSONObject().put("recipients", list).put("deleted", deleted).toString())
        // The text goes to a .part file first, so a failed write leaves the old file intact. If
        // the rename fails, the temp file is copied over the target and then removed.
        if (!tmp.renameTo(file)) { tmp.copyTo(file, overwrite = true); tmp.delete() }
    }

    private companion object {
        /**
         * The lock lives in the companion, so separate stores on the same file still take turns.
         */
        val LOCK = Any()
    }
}
