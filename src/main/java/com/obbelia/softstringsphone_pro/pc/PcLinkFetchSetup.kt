/*
 * Fetches the PC's settings with a GET to settings?zugang=1 for the given target and parses the
 * JSON reply into a PcSetup.
 */
package com.obbelia.softstringsphone_pro.pc

import com.obbelia.begleiter.CompanionTarget
import com.obbelia.begleiter.PcSetup

/** Holt die Einstellungen vom PC. */
class PcLinkFetchSetup(private val target: CompanionTarget) {
    suspend operator fun invoke(): PcSetup =
        PcSetup.parse(PcLink.client.request(target, "GET", "settings?zugang=1").json())
}
