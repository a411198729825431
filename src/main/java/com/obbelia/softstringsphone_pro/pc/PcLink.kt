package com.obbelia.softstringsphone_pro.pc

import android.content.Context
import com.obbelia.begleiter.PcPairing
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The link to the PC companion program: the current pairing, if any. */
object PcLink {
    private val _pairing = MutableStateFlow<PcPairing?>(null)
    val pairing: StateFlow<PcPairing?> = _pairing.asStateFlow()

    /** Removes the pairing: the device key and the fax module's side of it. */
    suspend fun forget(context: Context) {
        PcLinkForget(context.applicationContext)()
        _pairing.value = null
    }
}
