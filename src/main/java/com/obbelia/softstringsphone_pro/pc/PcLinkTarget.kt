package com.obbelia.softstringsphone_pro.pc

import android.content.Context
import com.obbelia.begleiter.CompanionCrypto
import com.obbelia.begleiter.CompanionTarget
import com.obbelia.begleiter.PcPairing
import com.obbelia.softstringsphone_pro.data.SecretStore

/**
 * Baut das Ziel der gespeicherten Kopplung aus dem gespeicherten
 * Geräteschlüssel; fehlt er oder ist er unlesbar, gibt es kein Ziel.
 */
class PcLinkTarget(private val app: Context, private val pairing: PcPairing) {
    suspend operator fun invoke(): CompanionTarget? {
        // An empty stored value counts as missing.
        val token = SecretStore(app).load("pc_device_key").ifEmpty { null }
        // A value that fails base64url decoding yields null instead of throwing.
        val key = token?.let { runCatching { CompanionCrypto.unb64u(it) }.getOrNull() }
        // Addresses and port come from the pairing, but the key comes only from SecretStore.
        return key?.let {
            CompanionTarget(
                pairing.pcId,
                PcLink.deviceId(app),
                it,
                pairing.addresses,
                pairing.port,
            )
        }
    }
}
