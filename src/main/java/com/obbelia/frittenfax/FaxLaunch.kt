package com.obbelia.frittenfax

import android.content.Context
import android.content.Intent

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

    /** Number and name a [ACTION_FAX_TO] intent sends the fax to. */
    const val EXTRA_NUMBER = "number"
    const val EXTRA_NAME = "name"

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
}
