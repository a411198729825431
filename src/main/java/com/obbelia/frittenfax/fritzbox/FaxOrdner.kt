/*
 * Gathers PDF files from a folder and from the same folder path under each top-level folder, and
 * finds which of those places holds a given file. sammeln reads the direct folder first, then each
 * top-level folder in case-insensitive name order. Every read goes through aufnehmen, which fills
 * shared maps keyed by file name. The result also records which places could be read and whether
 * every listing succeeded. suchen follows the same order but stops at the first match.
 */
package com.obbelia.frittenfax.fritzbox

/**
 * Ordnersuche einer FRITZ!Box-Quelle: direkt im Fax-Ordner und eine Ebene
 * tiefer in den Ordnern der obersten Ebene.
 */
object FaxOrdner {

    /**
     * Sammelt alle PDFs aus [folder] und aus `<Ordner>\[folder]` für jeden
     * Ordner der obersten Ebene. Bei gleichem Dateinamen gewinnt die neuere Datei.
     */
    fun sammeln(quelle: FaxQuelle, folder: String): FaxSammlung {
        // Only aufnehmen fills these, so each file name appears once, together with the directory
        // and top-level folder of the copy that was kept.
        val alleFax = LinkedHashMap<String, FaxFile>()
        val dateiOrdner = HashMap<String, String>()
        val zuOrt = HashMap<String, String>()
        val ordner = LinkedHashSet<String>()

        // Ebene 1: direkt in `folder`.
        try {
            // A missing direct folder is not an error here.
            aufnehmen(quelle, ordner, alleFax, dateiOrdner, zuOrt, folder, "")
        } catch (_: OrdnerFehlt) {
        }

        // Ebene 2: `folder` in den Ordnern der obersten Ebene.
        val letzterOrdner = folder.substringAfterLast('\\')
        var zugangOk = true
        // Skips . and .., and any top-level folder whose name ends with the last segment of
        // folder, ignoring case. For example, with a\Fax, a folder named MyFax is not searched. If
        // the listing fails, only the direct folder counts.
        val wurzeln = try {
            quelle.ordnerOben()
                .filter { it != "." && it != ".." && !it.endsWith(letzterOrdner, ignoreCase = true) }
        } catch (_: Exception) {
            zugangOk = false
            emptyList()
        }
        // On equal modified times the copy visited first stays, so this fixed order decides ties.
        wurzeln.sortedBy { it.lowercase() }.forEach { wurzel ->
            try {
                aufnehmen(quelle, ordner, alleFax, dateiOrdner, zuOrt, "$wurzel\\$folder", wurzel.lowercase())
            } catch (_: OrdnerFehlt) {
                // Dieser Ordner hat keinen Fax-Ordner.
            } catch (_: Exception) {
                // Other failures mark the result incomplete but keep what was already collected.
                zugangOk = false
            }
        }

        // Thrown only when no place could be listed at all. An existing but empty folder still
        // counts as found.
        if (ordner.isEmpty()) throw OrdnerFehlt()
        // zugangOk: alle Ordner konnten gelesen werden, die Liste ist vollständig.
        return FaxSammlung(alleFax.values.toList(), dateiOrdner, FaxOrte(ordner, zuOrt, zugangOk))
    }

    /**
     * Liest [verzeichnis] und nimmt seine PDFs auf. [bezirk] ist der Ordner der
     * obersten Ebene in Kleinbuchstaben, aus dem sie stammen ("" = direkt).
     */
    private fun aufnehmen(
        quelle: FaxQuelle, ordner: LinkedHashSet<String>,
        alleFax: LinkedHashMap<String, FaxFile>, dateiOrdner: HashMap<String, String>,
        zuOrt: HashMap<String, String>, verzeichnis: String, bezirk: String,
    ) {
        // The listing runs before bezirk is recorded, so a place whose listing throws never enters
        // ordner.
        val dateien = quelle.pdfs(verzeichnis)
        ordner += bezirk
        for (f in dateien) {
            val vorhanden = alleFax[f.name]
            if (vorhanden == null || f.modified > vorhanden.modified) {
                alleFax[f.name] = f
                dateiOrdner[f.name] = verzeichnis
                zuOrt[f.name] = bezirk
            }
        }
    }

    /**
     * Sucht den Ordner, in dem [name] liegt: zuerst [folder] selbst, dann
     * `<Ordner>\[folder]` für jeden Ordner der obersten Ebene. Null, wenn keiner passt.
     */
    fun suchen(
        folder: String, oben: () -> List<String>,
        gibtEs: (String) -> Boolean, name: String,
    ): String? {
        // An exception from gibtEs for the direct folder reaches the caller, while failures one
        // level down count as not found.
        if (gibtEs("$folder\\$name")) return folder
        // Sonst eine Ebene tiefer suchen (wie sammeln()).
        val letzterOrdner = folder.substringAfterLast('\\')
        val wurzeln = try {
            oben().filter { it != "." && it != ".." && !it.endsWith(letzterOrdner, ignoreCase = true) }
        } catch (_: Exception) {
            emptyList()
        }
        for (wurzel in wurzeln.sortedBy { it.lowercase() }) {
            val ziel = "$wurzel\\$folder"
            val gefunden = try {
                gibtEs("$ziel\\$name")
            } catch (_: Exception) {
                false
            }
            if (gefunden) return ziel
        }
        return null
    }
}
