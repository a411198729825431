package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.NotesStore

/** Löscht die Notizen des Anrufs und entfernt sie aus dem Anrufverlauf. */
internal fun deleteNotes(context: Context, callId: Long) {
    // The store is cleared before the history. If delete throws, clearNotes never runs.
    NotesStore(context).delete(callId)
    CallHistory(context).clearNotes(callId)
}
