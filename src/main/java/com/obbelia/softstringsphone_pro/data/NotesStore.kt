package com.obbelia.softstringsphone_pro.data

import android.content.Context
import com.obbelia.softstringsphone_pro.features.TranscriptPolicy
import java.io.File

/** Stored call transcripts and notes, one file per call ("<id>.json") in the app's private "notes" folder. */
class NotesStore(context: Context) {
    private val app = context.applicationContext
    private val dir = File(app.filesDir, "notes")

    /** The ids of the stored calls. */
    fun ids(): List<Long> =
        dir.listFiles()?.mapNotNull { it.name.removeSuffix(".json").toLongOrNull() }.orEmpty()

    fun load(id: Long): StoredCall? =
        File(dir, "$id.json").takeIf { it.isFile }?.let { StoredCallJson.read(it.readText()) }

    fun save(call: StoredCall) {
        dir.mkdirs()
        val tmp = File(dir, "${call.id}.json.tmp")
        tmp.writeText(StoredCallJson.write(call))
        tmp.renameTo(File(dir, "${call.id}.json"))
    }

    fun delete(id: Long) {
        File(dir, "$id.json").delete()
    }

    /** Deletes the calls older than the retention the audio page sets (none when kept without limit). */
    fun pruneExpired(now: Long = System.currentTimeMillis()) {
        val days = FeatureStore(app).load().notesRetentionDays
        ids().forEach { id -> load(id)?.takeIf { TranscriptPolicy.expired(it.at, now, days) }?.let { delete(id) } }
    }

    /** Deletes every stored call. */
    fun clear() {
        dir.deleteRecursively()
    }
}
