/*
 * Starts or stops CallMonitorService to match the stored settings. It asks for a foreground start
 * only when monitoring is enabled and credentials are stored, and otherwise it stops the service.
 */
package com.obbelia.frittenfax.work

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.FaxSettings

/**
 * Hält den CallMonitorService im Einklang mit der Einstellung
 * monitorEnabled. Ohne gespeicherte Zugangsdaten wird er beendet.
 */
suspend fun syncMonitor(app: Context) {
    val settings = FaxSettings(app).load()
    // Because of the short-circuit, the credential store is read only when monitoring is enabled.
    val credentialsPresent = settings.monitorEnabled &&
        CredentialStore(app).load() != null
    val intent = Intent(app, CallMonitorService::class.java)
    if (credentialsPresent) {
        try {
            // A failed start is only logged and not rethrown, so the caller never sees it.
            ContextCompat.startForegroundService(app, intent)
        } catch (exception: Exception) {
            // Ein abgelehnter Start wird nur protokolliert.
            Log.w(
                "MonitorScheduler",
                "Dienst konnte nicht starten (${exception.javaClass.simpleName})",
            )
        }
    } else {
        // This runs both when monitoring is off and when no credentials exist.
        app.stopService(intent)
    }
}
