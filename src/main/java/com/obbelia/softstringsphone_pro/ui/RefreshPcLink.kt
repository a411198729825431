package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.pc.PcLink

/** Fragt den PC über `PcLink.refresh` neu ab. */
internal suspend fun refreshPcLink(app: Context) {
    // Failures from PcLink.refresh are not caught and reach the caller.
    PcLink.refresh(app)
}
