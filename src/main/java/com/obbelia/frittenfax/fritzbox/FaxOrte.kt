package com.obbelia.frittenfax.fritzbox

/**
 * Was [FaxOrdner] über eine Quelle weiß: die gelesenen Orte ("" = direkt im Fax-Ordner, sonst der
 * Ordner der obersten Ebene in Kleinbuchstaben), der Ort jedes Faxes nach Dateiname und ob alle
 * Orte gelesen werden konnten.
 */
data class FaxOrte(
    val ordner: Set<String>,
    val ortVon: Map<String, String>,
    val vollstaendig: Boolean,
)

/** Ergebnis von [FaxOrdner.sammeln]: die Dateien, das Verzeichnis jeder Datei und die Orte. */
data class FaxSammlung(
    val dateien: List<FaxFile>,
    val ordnerVon: Map<String, String>,
    val orte: FaxOrte,
)

/** Eine Quelle, die [FaxOrdner] durchsucht (die SMB-Freigabe der Box). */
interface FaxQuelle {
    /** Die PDFs in [pfad]; wirft [OrdnerFehlt], wenn es den Ordner nicht gibt. */
    @Throws(OrdnerFehlt::class)
    fun pdfs(pfad: String): List<FaxFile>

    /** Die Ordner der obersten Ebene. */
    fun ordnerOben(): List<String>
}

/** Der gesuchte Ordner fehlt. */
class OrdnerFehlt(cause: Throwable? = null) : Exception("folder missing", cause)
