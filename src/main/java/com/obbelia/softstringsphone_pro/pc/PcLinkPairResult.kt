/*
 * Redeems a pairing offer with the PC. It sends this device's id, its name, the fixed app label
 * softstringsphone and the app version. PcLinkPairSave then stores the key that comes back.
 */
package com.obbelia.softstringsphone_pro.pc

import android.content.Context
import com.obbelia.begleiter.PairOffer
import com.obbelia.begleiter.PairResult

/** Löst ein Koppelangebot beim PC ein. */
class PcLinkPairResult(private val offer: PairOffer, private val app: Context) {
    suspend operator fun invoke(): PairResult = PcLink.client.pair(
        offer,
        PcLink.deviceId(app),
        PcLink.deviceName(app),
        "softstringsphone",
        PcLink.appVersion(app),
    )
}
