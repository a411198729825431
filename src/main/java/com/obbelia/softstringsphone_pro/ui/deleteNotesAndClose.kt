package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Löscht die Notizen im Hintergrund und schließt danach die Ansicht. */
internal suspend fun deleteNotesAndClose(onClose: () -> Unit, context: Context, callId: Long) {
    // onClose runs only after deletion finishes, not if deletion throws.
    withContext(Dispatchers.IO) {
        deleteNotes(context, callId)
    }
    onClose()
}
