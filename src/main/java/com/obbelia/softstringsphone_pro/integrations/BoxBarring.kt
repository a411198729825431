package com.obbelia.softstringsphone_pro.integrations

import android.content.Context
import android.util.Log
import com.obbelia.softstringsphone_pro.data.BlockList
import com.obbelia.softstringsphone_pro.data.BlockedNumber
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.ui.boxAutomation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Puts numbers the user blocks into the box's call barring list, so the box rejects them too. */
object BoxBarring {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Adds [blocked] to the box's call barring list in the background and stamps the row's uid
     * onto the block list entry. Without a box, or when the box refuses, the number stays blocked
     * in the app only.
     */
    fun add(context: Context, blocked: BlockedNumber) {
        val app = context.applicationContext
        val box = boxAutomation(SettingsStore(app).load()) ?: return
        scope.launch {
            runCatching { box.addBarring(blocked.label.ifBlank { blocked.display }, blocked.display) }
                .onSuccess { uid -> BlockList(app).setBoxUid(blocked.key, uid) }
                .onFailure { Log.w("BoxBarring", "call barring entry not written", it) }
        }
    }
}
