package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.y
import com.obbelia.begleiter.PcSetup
import com.obbelia.softstringsphone_pro.pc.PcLink
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holt das Einrichtungspaket vom gekoppelten PC. Ein Fehler landet in `error`; liegt
 * schon ein Paket vor, wird es dabei nicht entwertet. `setupBusy` geht in jedem Fall
 * **wieder auf false**.
 */
internal suspend fun fetchSetupWithBusy(
    app: Context,
    setup: y<PcSetup?>,
    error: y<Throwable?>,
    setupBusy: y<Boolean>,
) {
    try {
        // Assigned only when fetchSetup returns, so a throw leaves the earlier package in place.
        setup.value = PcLink.fetchSetup(app)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        error.value = e
    } finally {
        // Runs on success, failure and cancellation alike.
        setupBusy.value = false
    }
}
