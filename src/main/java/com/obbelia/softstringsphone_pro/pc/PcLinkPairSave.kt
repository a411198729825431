/*
 * Stores the device key from a pairing result in SecretStore under pc_device_key, encoded with
 * CompanionCrypto.b64u. PcLinkTarget later decodes this key, and PcLinkForget deletes it.
 */
package com.obbelia.softstringsphone_pro.pc

import android.content.Context
import com.obbelia.begleiter.CompanionCrypto
import com.obbelia.begleiter.PairResult
import com.obbelia.softstringsphone_pro.data.SecretStore

/** Kopplung sichern: Geräteschlüssel im SecretStore speichern. */
class PcLinkPairSave(private val app: Context, private val result: PairResult) {
    suspend operator fun invoke() {
        SecretStore(app).save("pc_device_key", CompanionCrypto.b64u(result.deviceKey))
    }
}
