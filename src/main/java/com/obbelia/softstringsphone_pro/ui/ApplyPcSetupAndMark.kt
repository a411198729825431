package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.y
import com.obbelia.begleiter.PcSetup
import com.obbelia.frittenfax.FaxBridge

/**
 * Übernimmt das Einrichtungspaket über `FaxBridge.applyPcSetup` in die Einstellungen.
 * **Nur nach** deren **Erfolg** wird die Einrichtung als erledigt gewertet (`setupDone`
 * folgt `hasBox`). Klappt das nicht, landet der Fehler in `error`.
 */
internal suspend fun applyPcSetupAndMark(
    app: Context,
    s: PcSetup,
    setupDone: y<Boolean>,
    error: y<Throwable?>,
) {
    try {
        FaxBridge.applyPcSetup(app, s.host, s.user, s.password, s.ident, s.header)
        // Reached only if applyPcSetup returns normally; when it throws, setupDone keeps its
        // previous value.
        setupDone.value = s.hasBox
    } catch (e: Exception) {
        error.value = e
    }
}
