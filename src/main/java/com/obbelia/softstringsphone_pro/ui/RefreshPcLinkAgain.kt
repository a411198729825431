package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.pc.PcLink

/** Fragt den PC über `PcLink.refresh` erneut ab. */
internal suspend fun refreshPcLinkAgain(app: Context) {
    // Same call as refreshPcLink; exceptions also propagate to the caller.
    PcLink.refresh(app)
}
