/*
 * Wraps startScan(scanner) as a no-argument callback, matching StartScanTile.
 */
package com.obbelia.frittenfax.ui

class StartScanFirst(private val scanner: DocumentScanner) : () -> Unit {
    override fun invoke() = startScan(scanner)
}
