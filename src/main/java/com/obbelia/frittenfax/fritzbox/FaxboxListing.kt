/*
 * Splits a mixed faxbox file list by file name into received faxes, newest first, and sent copies,
 * passing optional location metadata through.
 */
package com.obbelia.frittenfax.fritzbox

import com.obbelia.frittenfax.fax.FaxFileName

/**
 * Faxbox-Inhalt: empfangene Faxe (neueste zuerst) und versandte Kopien.
 */
data class FaxboxListing(
    val received: List<FaxFile>,
    val sentCopies: List<FaxFile>,
    /** Fritz!Box-Orts-Metadaten; `null`, wenn keine vorliegen. */
    val orte: FaxOrte? = null,
) {
    companion object {
        /** Aufteilt eine gemischte Liste anhand des Fax-Namensformats. */
        fun of(
            files: List<FaxFile>,
            orte: FaxOrte? = null,
        ): FaxboxListing {
            // The partition keeps input order in both lists, and every name that isSentCopy
            // rejects counts as received.
            val (sent, received) = files.partition { FaxFileName.isSentCopy(it.name) }
            // Only received faxes are re-sorted, by descending modified time, while sent copies
            // keep their input order.
            return FaxboxListing(
                received = received.sortedByDescending { it.modified },
                sentCopies = sent,
                orte = orte,
            )
        }
    }
}
