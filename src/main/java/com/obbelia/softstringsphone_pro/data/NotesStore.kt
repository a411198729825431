package com.obbelia.softstringsphone_pro.data

import android.content.Context
import java.io.File

/** Stored call transcripts and notes, one file per call in the app's private "notes" folder. */
class NotesStore(context: Context) {
    private val dir = File(context.applicationContext.filesDir, "notes")

    /** Deletes every stored call. */
    fun clear() {
        dir.deleteRecursively()
    }
}
