package com.obbelia.frittenfax.ui

/** Starts a document scan from the scan tile. */
class StartScanTile(private val scanner: DocumentScanner) : () -> Unit {
    /**
     * Each call starts a scan through the same injected scanner.
     */
    override fun invoke() = startScan(scanner)
}
