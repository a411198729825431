package com.obbelia.softstringsphone_pro.data

import android.content.Context
import com.obbelia.softstringsphone_pro.assist.CallNotes
import com.obbelia.softstringsphone_pro.assist.TranscriptLine
import com.obbelia.softstringsphone_pro.ui.deleteNotes

/** How the other side agreed to the transcript: when, with which key, to which prompt version and
 *  language, and how the key came in ("TONE" in the audio, "SIGNAL" as a SIP/RTP event). */
data class ConsentProof(
    val at: Long,
    val key: Char,
    val promptVersion: Int,
    val language: String,
    val source: String,
)

/** A call kept in [NotesStore]: who, when, the screening verdict, the consent, the transcript and its notes. */
data class StoredCall(
    val id: Long,
    val number: String,
    val name: String,
    val at: Long,
    val durationMs: Long,
    val incoming: Boolean,
    val verdict: String?,
    val consent: ConsentProof?,
    val lines: List<TranscriptLine>,
    val notes: CallNotes?,
) {
    companion object {
        fun load(context: Context, id: Long): StoredCall? = NotesStore(context).load(id)

        /** Deletes the call's notes and clears the history entry's notes mark. */
        fun delete(context: Context, id: Long) = deleteNotes(context, id)
    }
}
