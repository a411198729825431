package com.obbelia.frittenfax.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fax.FaxFileName
import com.obbelia.frittenfax.fritzbox.FaxFile

/**
 * Der Stand, den das Fax-Widget zeigt: die neuesten Faxe der Box und wie viele davon (und vom PC)
 * ungelesen sind; [refresh] zeigt ihn in den Widgets auf dem Startbildschirm ([FaxWidgetProvider]).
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
        refresh(context)
    }

    fun markSeen(context: Context, name: String) {
        val p = prefs(context)
        val unseen = p.getStringSet(UNSEEN, emptySet()).orEmpty()
        if (name in unseen) p.edit().putStringSet(UNSEEN, unseen - name).apply()
        refresh(context)
    }

    fun setPcUnseen(context: Context, count: Int) {
        prefs(context).edit().putInt(PC_UNSEEN, count).apply()
        refresh(context)
    }

    fun clear(context: Context) {
        prefs(context).edit().clear().commit()
        refresh(context)
    }

    /**
     * Zeigt den Stand in jedem Widget: die Zahl der neuen Faxe (ohne Stand: Anmelden), die vom PC,
     * groß auch den Absender des neuesten und die Knöpfe Posteingang, Neues Fax und Scannen.
     */
    fun refresh(context: Context) {
        val app = context.applicationContext
        val manager = AppWidgetManager.getInstance(app)
        val p = prefs(app)
        val signedIn = p.contains(FAXES)
        val unseen = p.getStringSet(UNSEEN, emptySet()).orEmpty().size
        val pc = p.getInt(PC_UNSEEN, 0)
        val last = p.getString(FAXES, null)?.lineSequence()?.firstOrNull { it.isNotEmpty() }
        val headline = when {
            !signedIn -> app.getString(R.string.widget_sign_in)
            unseen > 0 -> app.resources.getQuantityString(R.plurals.widget_new, unseen, unseen)
            else -> app.getString(R.string.widget_no_new)
        }
        for (id in manager.getAppWidgetIds(ComponentName(app, FaxWidgetProvider::class.java))) {
            val height = manager.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
            val small = height in 1 until SMALL_DP
            val views = RemoteViews(app.packageName, if (small) R.layout.widget_fax_small else R.layout.widget_fax)
            views.setTextViewText(R.id.widget_new, headline)
            views.setTextViewText(R.id.widget_pc, if (pc > 0) app.resources.getQuantityString(R.plurals.pc_new_faxes, pc, pc) else "")
            views.setViewVisibility(R.id.widget_pc, if (pc > 0) View.VISIBLE else View.GONE)
            views.setOnClickPendingIntent(R.id.widget_root,
                launch(app, if (signedIn) FaxLaunch.ACTION_OPEN_INBOX else FaxLaunch.ACTION_OPEN))
            if (!small) {
                views.setTextViewText(R.id.widget_last,
                    last?.let { app.getString(R.string.widget_last, FaxFileName.senderNumber(it) ?: it) }.orEmpty())
                views.setViewVisibility(R.id.widget_last, if (last != null) View.VISIBLE else View.GONE)
                views.setViewVisibility(R.id.widget_buttons, if (signedIn) View.VISIBLE else View.GONE)
                views.setOnClickPendingIntent(R.id.widget_inbox, launch(app, FaxLaunch.ACTION_OPEN_INBOX))
                views.setOnClickPendingIntent(R.id.widget_open, launch(app, FaxLaunch.ACTION_NEW_FAX))
                views.setOnClickPendingIntent(R.id.widget_scan, launch(app, FaxLaunch.ACTION_SCAN))
            }
            manager.updateAppWidget(id, views)
        }
    }

    private fun launch(context: Context, action: String): PendingIntent = PendingIntent.getActivity(
        context, action.hashCode(), FaxLaunch.intent(context, action),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    /** Below this height (dp) a widget shows only the count. */
    private const val SMALL_DP = 110

    private const val FAXES = "faxes"
    private const val UNSEEN = "unseen"
    private const val PC_UNSEEN = "pc_unseen"
}
