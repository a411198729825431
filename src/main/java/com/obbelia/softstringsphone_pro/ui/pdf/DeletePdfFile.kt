package com.obbelia.softstringsphone_pro.ui.pdf

import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary

/** Führt den eigentlichen Lösch-Aufruf gegen die Bibliothek aus. */
internal fun deletePdfFile(library: PdfLibrary, item: PdfItem) {
    // Runs on the calling thread; deletePdfAndRefresh moves it to IO.
    library.delete(item.file)
}
