package com.obbelia.frittenfax.widget

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.R

/** Die Verknüpfungen des Fax-Bereichs im Launcher (lange auf das App-Symbol tippen). */
object Shortcuts {
    /** Legt die Verknüpfungen an (neues Fax, Scannen, Eingang); sie öffnen die App mit [FaxLaunch]. */
    fun update(context: Context) {
        val app = context.applicationContext
        fun shortcut(id: String, action: String, label: Int, long: Int, icon: Int) =
            ShortcutInfoCompat.Builder(app, id)
                .setShortLabel(app.getString(label))
                .setLongLabel(app.getString(long))
                .setIcon(IconCompat.createWithResource(app, icon))
                .setIntent(FaxLaunch.intent(app, action))
                .build()
        ShortcutManagerCompat.setDynamicShortcuts(
            app,
            listOf(
                shortcut("new_fax", FaxLaunch.ACTION_NEW_FAX, R.string.shortcut_new_fax, R.string.shortcut_new_fax_long, R.drawable.ic_shortcut_new_fax),
                shortcut("scan", FaxLaunch.ACTION_SCAN, R.string.shortcut_scan, R.string.shortcut_scan_long, R.drawable.ic_shortcut_scan),
                shortcut("inbox", FaxLaunch.ACTION_OPEN_INBOX, R.string.shortcut_inbox, R.string.shortcut_inbox_long, R.drawable.ic_shortcut_inbox),
            ),
        )
    }

    /** Entfernt alle Verknüpfungen, die die App angelegt hat. */
    fun removeAll(context: Context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context.applicationContext)
    }
}
