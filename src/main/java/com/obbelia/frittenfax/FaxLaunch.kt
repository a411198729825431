package com.obbelia.frittenfax

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import com.obbelia.frittenfax.ui.SendStart
import com.obbelia.frittenfax.work.FaxNotifier

/**
 * Einstiegspunkte von außen: Intents mit eigener Aktion, gerichtet an die
 * Launcher-Activity der App (sonst an das eigene Paket), in einem neuen bzw.
 * bestehenden Task mit singleTop/clearTop.
 */
object FaxLaunch {
    const val ACTION_OPEN = "com.obbelia.frittenfax.action.OPEN"
    const val ACTION_OPEN_SETTINGS = "com.obbelia.frittenfax.action.OPEN_SETTINGS"
    const val ACTION_FAX_TO = "com.obbelia.frittenfax.action.FAX_TO"
    const val ACTION_OPEN_INBOX = "com.obbelia.frittenfax.action.OPEN_INBOX"
    const val ACTION_OPEN_MAIL = "com.obbelia.frittenfax.action.OPEN_MAIL"
    const val ACTION_SCAN = "com.obbelia.frittenfax.action.SCAN"
    const val ACTION_OPEN_LOG = "com.obbelia.frittenfax.action.OPEN_LOG"
    const val ACTION_NEW_FAX = "com.obbelia.frittenfax.action.NEW_FAX"

    fun intent(context: Context, action: String = ACTION_OPEN): Intent {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        return Intent(action).apply {
            // The explicit component targets the launcher activity; without one, the package
            // restriction still keeps the intent inside this app.
            if (launch?.component != null) component = launch.component
            else setPackage(context.packageName)
            // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP with SINGLE_TOP
            // reuses a running instance instead of stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }

    /** Name zur Nummer eines [ACTION_FAX_TO]-Intents; die Nummer steht als `tel:` in seinen Daten. */
    const val EXTRA_NAME = "name"

    /**
     * Wohin ein Intent an die App den Fax-Bereich springen lässt: die eigenen Aktionen oben, dazu
     * eine geteilte (SEND) oder geöffnete (VIEW) Datei; null für jeden anderen Intent.
     */
    fun request(intent: Intent): FaxRequest? = when (intent.action) {
        ACTION_OPEN -> FaxRequest.Home
        ACTION_OPEN_SETTINGS -> FaxRequest.Settings
        ACTION_FAX_TO -> intent.data?.schemeSpecificPart?.let {
            FaxRequest.SendTo(it, intent.getStringExtra(EXTRA_NAME).orEmpty(), SendStart.NONE)
        } ?: FaxRequest.NewFax(SendStart.NONE)
        // A notification's intent names the fax to open, and maybe a reply or forward.
        ACTION_OPEN_INBOX -> FaxNotifier.faxFrom(intent)?.let { FaxRequest.Open(it, FaxNotifier.actionFrom(intent)) }
            ?: FaxRequest.Inbox
        ACTION_OPEN_MAIL -> FaxRequest.MailLog
        ACTION_SCAN -> FaxRequest.NewFax(SendStart.SCAN)
        ACTION_OPEN_LOG -> FaxRequest.Log
        ACTION_NEW_FAX -> FaxRequest.NewFax(SendStart.NONE)
        Intent.ACTION_SEND -> IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
            ?.let { FaxRequest.Share(listOf(it)) }
        Intent.ACTION_VIEW -> intent.data?.let { FaxRequest.Share(listOf(it)) }
        else -> null
    }
}
