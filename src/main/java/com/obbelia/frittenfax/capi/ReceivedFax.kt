package com.obbelia.frittenfax.capi

import java.io.File

/** Ein empfangenes Fax: die Seiten als TIFF, ob es vollständig ankam, und was die Gegenstelle meldete. */
data class ReceivedFax(
    val tiffFile: File,
    val pages: Int,
    val completed: Boolean,
    val remoteStation: String,
    val caller: String,
    val bitRate: Int,
    val secs: Int,
)
