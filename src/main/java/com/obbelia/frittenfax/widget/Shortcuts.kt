package com.obbelia.frittenfax.widget

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.RecipientStore

/** Die Verknüpfungen des Fax-Bereichs im Launcher (lange auf das App-Symbol tippen). */
object Shortcuts {
    /** Entfernt alle Verknüpfungen, die die App angelegt hat. */
    fun removeAll(context: Context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context.applicationContext)
    }

    /** Die zuletzt angefaxten Empfänger (höchstens drei) als Verknüpfungen "Fax an …". */
    fun update(context: Context) {
        val app = context.applicationContext
        val recent = RecipientStore(app).load().recent(3)
        ShortcutManagerCompat.setDynamicShortcuts(app, recent.map { r ->
            ShortcutInfoCompat.Builder(app, "fax_to_${r.number}")
                .setShortLabel(r.title)
                .setLongLabel(app.getString(R.string.shortcut_fax_to, r.title))
                .setIcon(IconCompat.createWithResource(app, R.drawable.ic_shortcut_contact))
                .setIntent(FaxLaunch.intent(app, FaxLaunch.ACTION_FAX_TO)
                    .putExtra(EXTRA_NUMBER, r.number).putExtra(EXTRA_NAME, r.name))
                .build()
        })
    }

    const val EXTRA_NUMBER = "number"
    const val EXTRA_NAME = "name"
}
