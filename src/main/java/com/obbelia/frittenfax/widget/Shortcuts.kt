package com.obbelia.frittenfax.widget

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat

/** Die Verknüpfungen des Fax-Bereichs im Launcher (lange auf das App-Symbol tippen). */
object Shortcuts {
    /** Entfernt alle Verknüpfungen, die die App angelegt hat. */
    fun removeAll(context: Context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context.applicationContext)
    }
}
