/*
 * Unpairing deletes the stored device key first, then has FaxBridge drop the PC pairing.
 */
package com.obbelia.softstringsphone_pro.pc

import android.content.Context
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.softstringsphone_pro.data.SecretStore

/** Entkoppeln: Geräteschlüssel vergessen und die PC-Kopplung löschen. */
class PcLinkForget(private val app: Context) {
    suspend operator fun invoke() {
        // This is the key PcLinkTarget reads, so once it is gone no target can be built.
        SecretStore(app).remove("pc_device_key")
        FaxBridge.forgetPc(app)
    }
}
