package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.data.NotesStore
import com.obbelia.softstringsphone_pro.data.StoredCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Lädt die gespeicherten Notizen zum Anruf [callId]. */
internal suspend fun loadNotesCall(context: Context, callId: Long): StoredCall? =
    withContext(Dispatchers.IO) { NotesStore(context).load(callId) }
