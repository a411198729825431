package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.assist.AssistantData

/**
 * Liest den Sender des letzten Faxes für den Sprach-Agenten.
 */
internal suspend fun lastFaxSender(app: Context): String? = AssistantData.lastFaxSender(app)
