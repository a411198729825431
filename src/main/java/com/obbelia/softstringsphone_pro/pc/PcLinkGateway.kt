/*
 * Adapts PcLink and the app's favourites to the PcGateway interface. Pairing state, client, target
 * and refresh pass straight through to PcLink. Favourites are exported as name and number pairs
 * and are synced back by toggling entries in Favorites.
 */
package com.obbelia.softstringsphone_pro.pc

import android.content.Context
import com.obbelia.begleiter.CompanionClient
import com.obbelia.begleiter.CompanionStatus
import com.obbelia.begleiter.CompanionTarget
import com.obbelia.begleiter.PcPairing
import com.obbelia.frittenfax.pc.PcGateway
import com.obbelia.softstringsphone_pro.data.Directory
import com.obbelia.softstringsphone_pro.data.Favorites
import com.obbelia.softstringsphone_pro.data.SettingsStore
import kotlinx.coroutines.flow.StateFlow

/**
 * Stellt PcLink und die Favoriten der App über die Schnittstelle
 * PcGateway bereit.
 */
class PcLinkGateway(private val app: Context) : PcGateway {

    override val pairing: StateFlow<PcPairing?> get() = PcLink.pairing

    override val client: CompanionClient get() = PcLink.client

    override suspend fun target(): CompanionTarget? = PcLink.currentTarget(app)

    override suspend fun refresh(): CompanionStatus? = PcLink.refresh(app)

    override fun appFavorites(): List<Pair<String, String>> =
        Favorites(app).load().map { it.name to it.number }

    override fun applyAppFavorites(add: List<Pair<String, String>>, remove: List<String>) {
        val fav = Favorites(app)
        val country = SettingsStore.countryOf(app)
        fun isFav(number: String): Boolean =
            Directory.isFavorite(number, fav.load(), country)
        // Favorites only offers toggle, so each number is first checked against a freshly loaded
        // list, matched with the configured country. A number that is already a favourite is not
        // added again, and one that is absent is not removed, so neither ends up flipped the wrong
        // way.
        for ((name, number) in add) if (!isFav(number)) fav.toggle(name, number, country)
        for (number in remove) if (isFav(number)) fav.toggle("", number, country)
    }
}
