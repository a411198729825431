/*
 * Suspends until PcLink.forget finishes; any exception it throws passes to the caller uncaught.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.pc.PcLink

/** Vergisst die PC-Verbindung. */
internal suspend fun forgetPcLink(app: Context) {
    PcLink.forget(app)
}
