/*
 * Starts or stops FaxReceiveService so that it runs only while receiving is enabled and a receive
 * path exists. It loads the fax settings, SIP fax settings and credentials, decides once, and then
 * either requests a foreground start or stops the service.
 */
package com.obbelia.frittenfax.work

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fax.SipPhoneGuard

/**
 * Hält FaxReceiveService im Einklang mit der Einstellung receiveEnabled.
 */
suspend fun syncReceive(app: Context) {
    val settings = FaxSettings(app).load()
    val sipFax = SipFaxSettings(app).load()
    val credentials = CredentialStore(app).load()
    val receives = SipPhoneGuard.receives(sipFax)
    // Ohne eigenen SIP-Faxempfang braucht der Dienst eine Absendernummer
    // und ein Konto, das nicht nur SIP nutzt.
    val running = settings.receiveEnabled && credentials != null &&
        (receives || !(settings.callingNumber.isBlank() || AccountMode.isSipOnly(credentials)))
    // Example: receiving is on and credentials are stored, with no SIP fax reception. Then a
    // non-blank calling number on an account that is not SIP-only gives running true, and a blank
    // number gives false.
    val intent = Intent(app, FaxReceiveService::class.java)
    if (running) {
        try {
            // The log records only the exception's class name, and start failures are never
            // rethrown.
            ContextCompat.startForegroundService(app, intent)
        } catch (exception: Exception) {
            Log.w(
                "ReceiveScheduler",
                "Dienst konnte nicht starten (${exception.javaClass.simpleName})",
            )
        }
    } else {
        // This also runs when the credentials are missing, even if receiving is enabled.
        app.stopService(intent)
    }
}
