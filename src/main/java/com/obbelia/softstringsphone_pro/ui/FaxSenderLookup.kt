/*
 * Returns AssistantData.lastFaxSender for the given context; the result may be null.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.assist.AssistantData

internal fun faxSenderLookup(context: Context): String? = AssistantData.lastFaxSender(context)
