/*
 * Posts Android notifications for new faxes, PC faxes and follow-up reminders, and clears them
 * again. notifyNew checks the notification permission and whether notifications are enabled,
 * ensures the channel, then posts either one collapsed card for more than three faxes or one card
 * per fax plus a group summary. Tap and button intents come from openFaxIntent, and faxFrom and
 * actionFrom read their extras back on the receiving side. All fax cards share one group key,
 * which cancelSummaryIfAlone and cancelAll use to find them among active notifications. When
 * MailGlue.hidesSender is true, thumbnails are skipped and the lock screen shows only a bare
 * public version.
 */
package com.obbelia.frittenfax.work

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxThumbs
import com.obbelia.frittenfax.data.FollowUp
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.mail.MailGlue
import com.obbelia.frittenfax.ui.faxDisplayName
import com.obbelia.frittenfax.ui.formatFaxDate

/**
 * Benachrichtigungen für neue Faxe, PC-Faxe und Wiedervorlagen. Mehr als [MAX_SINGLE] neue
 * Faxe auf einmal werden zu einer Sammel-Benachrichtigung zusammengefasst, sonst gibt es
 * eine je Fax.
 */
object FaxNotifier {

    /**
     * builder posts every fax and PC notification on this channel, so ensureChannel must run
     * before notify.
     */
    const val CHANNEL_ID = "new_faxes"
    /** Eigener Kanal für Wiedervorlage-Erinnerungen. */
    const val FOLLOWUP_CHANNEL_ID = "followups"
    /** Extra mit der Aktion eines Benachrichtigungsknopfs (Antworten oder Weiterleiten). */
    const val EXTRA_ACTION = "fax_action"
    /**
     * actionFrom passes only these two values through, so any other EXTRA_ACTION string is treated
     * as no action.
     */
    const val ACTION_REPLY = "reply"
    const val ACTION_FORWARD = "forward"

    /**
     * All fax cards and the summary carry this key, and both cancel functions select active
     * notifications by it.
     */
    private const val GROUP = "faxes"
    /**
     * Used both by the collapsed card for many faxes and by the group summary, so posting either
     * one replaces the other. It is also the request code of their tap intents.
     */
    private const val SUMMARY_ID = 1
    /** Feste id der PC-Benachrichtigung. */
    private const val PC_ID = 20_547
    /**
     * Four faxes exceed this limit and produce one collapsed card. Three faxes produce three cards
     * plus a summary.
     */
    private const val MAX_SINGLE = 3

    /**
     * openFaxIntent writes these keys and faxFrom reads them, so the two must stay in sync.
     */
    private const val EXTRA_NAME = "fax_name"
    private const val EXTRA_SIZE = "fax_size"
    private const val EXTRA_MODIFIED = "fax_modified"

    /**
     * Legt den Kanal an; idempotent.
     */
    fun ensureChannel(context: Context) {
        // Creating a channel whose id already exists does not duplicate it, but it does refresh
        // its name and description. The !! throws if the service is unavailable.
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.notif_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply { description = context.getString(R.string.notif_channel_description) },
        )
    }

    /**
     * Aktualisiert Bezeichnung und Beschreibung des Kanals, falls er schon angelegt ist.
     */
    fun updateChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)!!
        // Refreshes the localized strings only when the channel already exists, so this never
        // creates the channel before the first notification.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) ensureChannel(context)
    }

    /** Sprung in den Posteingang – optional für einen bestimmten Fax. */
    fun openFaxIntent(context: Context, fax: FaxFile?): Intent =
        FaxLaunch.intent(context, "com.obbelia.frittenfax.action.OPEN_INBOX").apply {
            // Without a fax, only the action is set, and faxFrom on the resulting intent returns
            // null.
            if (fax != null) {
                putExtra(EXTRA_NAME, fax.name)
                putExtra(EXTRA_SIZE, fax.size)
                putExtra(EXTRA_MODIFIED, fax.modified)
            }
        }

    /** Rekonstruiert den Fax aus den Extras eines [openFaxIntent]-Intents. */
    fun faxFrom(intent: Intent?): FaxFile? =
        intent?.getStringExtra(EXTRA_NAME)?.let { name ->
            FaxFile(
                name = name,
                size = intent.getLongExtra(EXTRA_SIZE, -1L),
                modified = intent.getLongExtra(EXTRA_MODIFIED, 0L),
            )
        }

    /** Thread-Aktion eines Benachrichtigungsknopfs, nur Antwort oder Weiterleiten. */
    fun actionFrom(intent: Intent?): String? = when (val a = intent?.getStringExtra(EXTRA_ACTION)) {
        // A missing extra or any other string maps to null, so callers only ever receive one of
        // the two constants.
        ACTION_REPLY, ACTION_FORWARD -> a
        else -> null
    }

    /**
     * Does nothing for an empty list, when the permission is missing or when notifications are
     * disabled. Otherwise it posts either the collapsed card or one card per fax.
     */
    fun notifyNew(context: Context, faxes: List<FaxFile>) {
        if (faxes.isEmpty()) return
        // Below API 33 notifications need no runtime permission, so the check is skipped there.
        val permitted = Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        if (!permitted) return
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        ensureChannel(context)
        // Read once, then applied to every button and to the lock-screen visibility of this batch.
        val masked = MailGlue.hidesSender(context)

        if (faxes.size > MAX_SINGLE) {
            // The count serves both to choose the plural form and as its format argument.
            val title = context.resources.getQuantityString(R.plurals.notif_many_faxes, faxes.size, faxes.size)
            val onTap = pendingIntent(context, SUMMARY_ID, openFaxIntent(context, null))
            // Zu viele Faxe: nur eine Sammel-Benachrichtigung mit „Alle gesehen".
            val markAll = NotificationActions.broadcast(
                context, "com.obbelia.frittenfax.action.MARK_ALL_SEEN", SUMMARY_ID, 1,
            ) { putExtra("faxes", faxes.map(FaxFile::name).toTypedArray()) }
            // In this branch the "faxes" array extra carries all names, so the single "all seen"
            // button covers the whole batch.
            val n = builder(context, title, null, onTap).setGroup(GROUP)
                .addAction(
                    NotificationActions.action(
                        context.getString(R.string.notif_action_all_seen), markAll, masked,
                    ),
                )
                .build()
            // The early return skips the per-fax loop and the later summary. This card has a group
            // but is not marked as summary.
            manager.notify(SUMMARY_ID, n)
            return
        }

        faxes.forEach { f ->
            // Stabile id je Fax: eine erneute Benachrichtigung ersetzt die vorhandene.
            val id = f.name.hashCode()
            val ident = faxDisplayName(context, f.name)
            val text = context.getString(R.string.notif_fax_text, ident, formatFaxDate(context, f.modified))
            // PendingIntent matching ignores extras, and these intents differ only in their
            // extras. Each fax therefore needs its own request code, or FLAG_UPDATE_CURRENT would
            // overwrite one fax's extras with another's.
            val onTap = pendingIntent(context, id, openFaxIntent(context, f))
            // The sub-values 1, 2 and 3 keep the reply, forward and mark-seen intents of one fax
            // apart, since all three share the same id.
            val replyIntent = NotificationActions.activity(
                context, id, 1, openFaxIntent(context, f).putExtra(EXTRA_ACTION, ACTION_REPLY),
            )
            val forwardIntent = NotificationActions.activity(
                context, id, 2, openFaxIntent(context, f).putExtra(EXTRA_ACTION, ACTION_FORWARD),
            )
            val markSeen = NotificationActions.broadcast(
                context, "com.obbelia.frittenfax.action.MARK_SEEN", id, 3,
            ) { putExtra("fax", f.name) }
            // setWhen shows the fax's own modification time instead of the posting time.
            var n = builder(context, context.getString(R.string.notif_title), text, onTap)
                .setGroup(GROUP)
                .setWhen(f.modified)
                .setShowWhen(true)
                .addAction(
                    NotificationActions.action(
                        context.getString(R.string.fax_action_reply), replyIntent, masked,
                    ),
                )
                .addAction(
                    NotificationActions.action(
                        context.getString(R.string.notif_action_forward), forwardIntent, masked,
                    ),
                )
                .addAction(
                    NotificationActions.action(
                        context.getString(R.string.notif_action_seen), markSeen, masked,
                    ),
                )
            // Vorschaubild nur, wenn der Absender nicht verborgen wird; Ladefehler zählen als kein Bild.
            val bitmap = if (masked) {
                null
            } else {
                // Any exception from FaxThumbs.load becomes null, and the card falls back to the
                // big-text style.
                runCatching { FaxThumbs.load(context, f)?.bitmap }.getOrNull()
            }
            if (bitmap != null) {
                // The summary text keeps the fax line visible when the picture is expanded.
                n = n.setLargeIcon(bitmap)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(text))
            } else {
                n = n.setStyle(NotificationCompat.BigTextStyle().bigText(text))
            }
            // Bei verborgenem Absender zeigt der Sperrbildschirm nur die öffentliche Version.
            if (masked) {
                // The public version shows only the generic title and keeps the same tap target.
                n = n.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setPublicVersion(publicVersion(context, onTap))
            }
            // Notifying with an existing id replaces that fax's earlier card.
            manager.notify(id, n.build())
        }
        // Gruppen-Zusammenfassung erst ab zwei Einzel-Benachrichtigungen.
        if (faxes.size > 1) {
            // Reached only for two or three faxes; for example, two faxes give two cards plus this
            // summary with id 1. A single fax gets no summary.
            val title = context.resources.getQuantityString(R.plurals.notif_many_faxes, faxes.size, faxes.size)
            val onTap = pendingIntent(context, SUMMARY_ID, openFaxIntent(context, null))
            val b = builder(context, title, null, onTap).setGroup(GROUP).setGroupSummary(true)
            // The summary gets private visibility but no explicit public version.
            if (masked) b.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            manager.notify(SUMMARY_ID, b.build())
        }
    }

    /** Was der Sperrbildschirm statt der abgedeckten Karte zeigt. */
    private fun publicVersion(context: Context, onTap: PendingIntent): Notification =
        builder(context, context.getString(R.string.notif_title), null, onTap).build()

    /**
     * Räumt die Sammel-Benachrichtigung ab, sobald keine Einzel-Benachrichtigung der Gruppe
     * mehr übrig ist.
     */
    fun cancelSummaryIfAlone(context: Context) {
        // If reading the active notifications fails, the function returns and cancels nothing.
        val active = runCatching {
            context.getSystemService(NotificationManager::class.java)!!.activeNotifications
        }.getOrNull() ?: return
        val group = active.filter { it.notification.group == GROUP }
        // all() on an empty list is true, so the summary is also cancelled when no group member is
        // active. Cancelling an id that is not shown has no effect.
        if (group.all { it.id == SUMMARY_ID }) {
            NotificationManagerCompat.from(context).cancel(SUMMARY_ID)
        }
    }

    /**
     * Räumt alle gezeigten Fax-Benachrichtigungen samt Zusammenfassung ab.
     */
    fun cancelAll(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        // If this lookup fails, only the summary id is cancelled below.
        val active = runCatching {
            context.getSystemService(NotificationManager::class.java)!!.activeNotifications
        }.getOrNull()
        active?.filter { it.notification.group == GROUP }?.forEach { manager.cancel(it.id) }
        // The summary is cancelled even when it was not listed, which covers a failed lookup.
        manager.cancel(SUMMARY_ID)
    }

    /** Die App ist offen: die schon zugestellten Fax-Benachrichtigungen verschwinden. */
    fun clearDelivered(context: Context) = cancelAll(context)

    /**
     * Eine gemeinsame Benachrichtigung für neue PC-Faxe; Öffnen führt in den Posteingang.
     */
    fun notifyPc(context: Context, faxes: List<FaxFile>) {
        // Uses the same gate as notifyNew. The fixed PC_ID means every call replaces the previous
        // PC card, and with no group set, cancelAll's group filter does not remove it.
        if (faxes.isEmpty()) return
        val permitted = Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        if (!permitted) return
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        ensureChannel(context)
        val text = context.resources.getQuantityString(R.plurals.pc_new_faxes, faxes.size, faxes.size)
        val onTap = pendingIntent(context, PC_ID, openFaxIntent(context, null))
        manager.notify(PC_ID, builder(context, text, null, onTap).build())
    }

    /**
     * Erinnerung an eine Wiedervorlage mit den Aktionen „Erledigt" und „Morgen".
     */
    fun notifyFollowUp(context: Context, f: FollowUp) {
        // The same permission gate as notifyNew, written as one negated condition.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) return
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        // The follow-up channel is created directly on every call; ensureChannel only creates the
        // fax channel.
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(
                FOLLOWUP_CHANNEL_ID,
                context.getString(R.string.fu_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply { description = context.getString(R.string.fu_channel_description) },
        )
        // The "fu" prefix hashes a different string than the fax card's name, so the reminder
        // usually gets its own id and does not replace that card.
        val id = ("fu" + f.faxName).hashCode()
        val onTap = pendingIntent(context, id, openFaxIntent(context, f.fax))
        // A blank title falls back to the display name, and blank parts are dropped. For example,
        // a blank title with the note "call back" gives "<display name> – call back".
        val subject = listOf(
            f.title.ifBlank { faxDisplayName(context, f.faxName) },
            f.note,
        ).filter { it.isNotBlank() }.joinToString(" – ")
        val masked = MailGlue.hidesSender(context)
        // The sub-values 1 and 2 separate the two button intents that share this id.
        val done = NotificationActions.broadcast(
            context, "com.obbelia.frittenfax.action.FOLLOWUP_DONE", id, 1,
        ) { putExtra("fax", f.faxName) }
        val tomorrow = NotificationActions.broadcast(
            context, "com.obbelia.frittenfax.action.FOLLOWUP_TOMORROW", id, 2,
        ) { putExtra("fax", f.faxName) }
        val b = NotificationCompat.Builder(context, FOLLOWUP_CHANNEL_ID)
            .setSmallIcon(R.drawable.fx_ic_notification)
            .setContentTitle(context.getString(R.string.fu_notif_title))
            .setContentText(subject)
            .setStyle(NotificationCompat.BigTextStyle().bigText(subject))
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            .setContentIntent(onTap)
            .addAction(
                NotificationActions.action(context.getString(R.string.fu_done), done, masked),
            )
            .addAction(
                NotificationActions.action(
                    context.getString(R.string.notif_action_tomorrow), tomorrow, masked,
                ),
            )
        // The public version shows only the reminder title, without the subject.
        if (masked) {
            b.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPublicVersion(
                    NotificationCompat.Builder(context, FOLLOWUP_CHANNEL_ID)
                        .setSmallIcon(R.drawable.fx_ic_notification)
                        .setContentTitle(context.getString(R.string.fu_notif_title))
                        .setContentIntent(onTap)
                        .build(),
                )
        }
        manager.notify(id, b.build())
    }

    /**
     * The shared base for the fax channel. A null text leaves the content line empty, and
     * auto-cancel removes the card when it is tapped.
     */
    private fun builder(
        context: Context,
        title: String,
        text: String?,
        onTap: PendingIntent,
    ): NotificationCompat.Builder =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.fx_ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(onTap)

    /**
     * FLAG_IMMUTABLE states the mutability that API 31 and later require. FLAG_UPDATE_CURRENT puts
     * the new extras into an existing matching PendingIntent.
     */
    private fun pendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
}
