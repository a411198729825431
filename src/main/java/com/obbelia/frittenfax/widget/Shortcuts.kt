package com.obbelia.frittenfax.widget

import android.content.Context
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.RecipientStore

/** Die Verknüpfungen des Fax-Bereichs im Launcher (lange auf das App-Symbol tippen). */
object Shortcuts {
    /** How many of the last fax recipients get a shortcut of their own. */
    private const val RECENT = 2

    /**
     * Neues Fax, Posteingang und Scannen, dazu "Fax an …" für die zuletzt angefaxten Empfänger.
     */
    fun update(context: Context) {
        val app = context.applicationContext
        fun shortcut(id: String, short: String, long: String, icon: Int, action: String) =
            ShortcutInfoCompat.Builder(app, id)
                .setShortLabel(short)
                .setLongLabel(long)
                .setIcon(IconCompat.createWithResource(app, icon))
                .setIntent(FaxLaunch.intent(app, action))
        val fixed = listOf(
            shortcut("new_fax", app.getString(R.string.shortcut_new_fax), app.getString(R.string.shortcut_new_fax_long),
                R.drawable.ic_shortcut_new_fax, FaxLaunch.ACTION_NEW_FAX).build(),
            shortcut("inbox", app.getString(R.string.shortcut_inbox), app.getString(R.string.shortcut_inbox_long),
                R.drawable.ic_shortcut_inbox, FaxLaunch.ACTION_OPEN_INBOX).build(),
            shortcut("scan", app.getString(R.string.shortcut_scan), app.getString(R.string.shortcut_scan_long),
                R.drawable.ic_shortcut_scan, FaxLaunch.ACTION_SCAN).build(),
        )
        val recent = RecipientStore(app).load().recent(RECENT).map { r ->
            val label = app.getString(R.string.shortcut_fax_to, r.title)
            val s = shortcut("fax_to_" + r.number, label, label, R.drawable.ic_shortcut_contact, FaxLaunch.ACTION_FAX_TO)
            s.setIntent(
                FaxLaunch.intent(app, FaxLaunch.ACTION_FAX_TO)
                    .setData(Uri.fromParts("tel", r.number, null))
                    .putExtra(FaxLaunch.EXTRA_NAME, r.name),
            ).build()
        }
        ShortcutManagerCompat.setDynamicShortcuts(app, fixed + recent)
    }

    /** Entfernt alle Verknüpfungen, die die App angelegt hat. */
    fun removeAll(context: Context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context.applicationContext)
    }
}
