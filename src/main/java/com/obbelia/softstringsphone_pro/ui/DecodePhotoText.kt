package com.obbelia.softstringsphone_pro.ui

import com.obbelia.begleiter.QrDecoder
import java.io.File

/**
 * Liest den QR aus dem Kamera-Foto. Ein Fehler beim Lesen ergibt `null` statt eines
 * Absturzes. Das Foto wird **immer** gelöscht.
 */
internal fun decodePhotoText(photoFile: File): String? {
    val text = runCatching { QrDecoder.decodePhoto(photoFile) }.getOrNull()
    // Runs even when decoding failed; the delete result is ignored.
    photoFile.delete()
    return text
}
