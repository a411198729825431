package com.obbelia.frittenfax.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.obbelia.frittenfax.fritzbox.FaxFile

/**
 * Der Stand, den das Fax-Widget zeigt: die neuesten Faxe der Box und wie viele davon (und vom PC)
 * ungelesen sind.
 */
object FaxWidget {
    private const val NEWEST = 5

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("frittenfax_widget", Context.MODE_PRIVATE)

    /** Übernimmt die Faxliste der Box und ihren Lesestand. */
    fun update(context: Context, faxes: List<FaxFile>, seen: Set<String>) {
        val newest = faxes.sortedByDescending { it.modified }.take(NEWEST)
        prefs(context).edit()
            .putString(FAXES, newest.joinToString("\n") { it.name })
            .putStringSet(UNSEEN, faxes.map { it.name }.filterNot { it in seen }.toSet())
            .apply()
    }

    fun markSeen(context: Context, name: String) {
        val p = prefs(context)
        val unseen = p.getStringSet(UNSEEN, emptySet()).orEmpty()
        if (name in unseen) p.edit().putStringSet(UNSEEN, unseen - name).apply()
    }

    fun setPcUnseen(context: Context, count: Int) {
        prefs(context).edit().putInt(PC_UNSEEN, count).apply()
    }

    /** Lässt das Widget auf dem Startbildschirm den Stand neu zeigen. */
    fun refresh(context: Context) {
        val provider = ComponentName(context, FaxWidget::class.java)
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider)
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids),
        )
    }

    fun clear(context: Context) {
        prefs(context).edit().clear().commit()
    }

    private const val FAXES = "faxes"
    private const val UNSEEN = "unseen"
    private const val PC_UNSEEN = "pc_unseen"
}
