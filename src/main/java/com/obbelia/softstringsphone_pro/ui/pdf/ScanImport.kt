package com.obbelia.softstringsphone_pro.ui.pdf

import com.obbelia.frittenfax.ui.ScanResult
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import java.io.File

/**
 * Übernimmt die gescannte PDF unter „<Präfix>_<Zeitstempel>.pdf“ in die Mappe.
 * App-eigene Scans werden in die Mappe kopiert und das Original gelöscht, alles
 * übrige wird über die URI importiert.
 */
internal fun importScanResult(r: ScanResult, lib: PdfLibrary): File? {
    val name = "${r.prefix}_${stamp()}.pdf"
    return if (r.ownFile) {
        // An own scan must carry a file path; a null path throws here.
        val own = File(r.uri.path!!)
        // The original is deleted only once importFile has returned a copy.
        lib.importFile(own, name).also { if (it != null) own.delete() }
    } else lib.import(r.uri, name)
}
