/*
 * Delegates to AssistantData.lastMissed and returns its nullable HistoryEntry for the given
 * context unchanged.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.assist.AssistantData
import com.obbelia.softstringsphone_pro.data.HistoryEntry

internal fun handleMissedLookup(context: Context): HistoryEntry? = AssistantData.lastMissed(context)
