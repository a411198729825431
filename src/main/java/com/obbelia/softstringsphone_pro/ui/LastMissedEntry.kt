package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.assist.AssistantData
import com.obbelia.softstringsphone_pro.data.HistoryEntry

// Den letzten verpassten Anruf holen.
private suspend fun lastMissedEntry(app: Context): HistoryEntry? = AssistantData.lastMissed(app)
