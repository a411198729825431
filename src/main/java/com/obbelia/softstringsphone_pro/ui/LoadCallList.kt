package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.frittenfax.fritzbox.CallEntry
import kotlinx.coroutines.CoroutineScope

/** Fetches up to 100 entries of the Fritzbox call list, then remembers the box PIN. */
internal suspend fun loadCallList(settings: Settings, scope: CoroutineScope, onBoxPinLearned: (String) -> Unit): List<CallEntry> {
    val box = tr064(settings)
    val list = box.callList(100)
    // Reached only after callList returns; if the fetch throws, rememberPin is skipped.
    rememberPin(settings, scope, onBoxPinLearned, box)
    return list
}
