package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.y
import java.io.File
import kotlinx.coroutines.k
import kotlinx.coroutines.withContext

/**
 * Liest ein Kamera-Foto als QR-Bild und übernimmt den Text. Die Bilderkennung läuft in
 * einem eigenen Dispatcher. Der Rest läuft über denselben Ablauf wie ein Scan (`takeQr`);
 * ein Fehler dabei landet in `error`.
 */
internal suspend fun takePhotoQr(
    photoFile: File,
    error: y<Throwable?>,
    takeQr: (String?) -> Unit,
) {
    // The photo is already deleted when this returns, before takeQr runs.
    val text = withContext(k.b()) { decodePhotoText(photoFile) }
    try {
        // text is null when decoding failed, so takeQr must accept null.
        takeQr(text)
    } catch (e: Exception) {
        error.value = e
    }
}
