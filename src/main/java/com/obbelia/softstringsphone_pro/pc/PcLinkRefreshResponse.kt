package com.obbelia.softstringsphone_pro.pc

import com.obbelia.begleiter.CompanionException
import com.obbelia.begleiter.CompanionResponse
import com.obbelia.begleiter.CompanionTarget

/**
 * Holt den Status vom PC; ist er nicht erreichbar, wird er neu gesucht
 * und unter der gefundenen Adresse erneut gefragt.
 */
class PcLinkRefreshResponse(private val target: CompanionTarget) {
    suspend operator fun invoke(): CompanionResponse {
        val client = PcLink.client
        return try {
            client.request(target, "GET", "status")
        } catch (e: CompanionException) {
            // Only an unreachable PC is searched for again; other errors propagate unchanged.
            if (e.kind != CompanionException.Kind.UNREACHABLE) throw e
            // If the search finds nothing, the original error is rethrown.
            val (host, port) = client.find(target) ?: throw e
            // One retry with only the found host and port; pcId, deviceId and key stay the same.
            client.request(
                CompanionTarget(target.pcId, target.deviceId, target.deviceKey, listOf(host), port),
                "GET",
                "status",
            )
        }
    }
}
