package com.obbelia.frittenfax.pc

import com.obbelia.begleiter.CompanionClient
import com.obbelia.begleiter.CompanionStatus
import com.obbelia.begleiter.CompanionTarget
import com.obbelia.begleiter.PcPairing
import kotlinx.coroutines.flow.StateFlow

/** The app's PC link, as the fax module sees it; the app hands it in through [PcBridge]. */
interface PcGateway {
    val pairing: StateFlow<PcPairing?>
    val client: CompanionClient

    suspend fun target(): CompanionTarget?

    suspend fun refresh(): CompanionStatus?

    /** The app's favourites as name and number. */
    fun appFavorites(): List<Pair<String, String>>

    fun applyAppFavorites(add: List<Pair<String, String>>, remove: List<String>)
}

/** Where the app registers its [PcGateway]; null while it has none. */
object PcBridge {
    @Volatile var gateway: PcGateway? = null
}
