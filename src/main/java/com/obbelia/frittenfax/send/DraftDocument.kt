package com.obbelia.frittenfax.send

import java.io.File

/** Ein Dokument eines Fax-Entwurfs: PDF ([isPdf]) oder Bild mit [pages] Seiten. */
data class DraftDocument(val file: File, val name: String, val isPdf: Boolean, val pages: Int)
