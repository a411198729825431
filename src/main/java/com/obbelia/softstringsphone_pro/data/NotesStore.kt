package com.obbelia.softstringsphone_pro.data

import android.content.Context
import java.io.File

/** Stored call transcripts and notes, one file per call ("<id>.json") in the app's private "notes" folder. */
class NotesStore(context: Context) {
    private val dir = File(context.applicationContext.filesDir, "notes")

    /** The ids of the stored calls. */
    fun ids(): List<Long> =
        dir.listFiles()?.mapNotNull { it.name.removeSuffix(".json").toLongOrNull() }.orEmpty()

    /** Deletes every stored call. */
    fun clear() {
        dir.deleteRecursively()
    }
}
