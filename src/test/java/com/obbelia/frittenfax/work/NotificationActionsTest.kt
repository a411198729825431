package com.obbelia.frittenfax.work

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.obbelia.frittenfax.data.FaxState
import com.obbelia.frittenfax.fritzbox.FaxFile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The buttons of the new-fax notifications, handled by NotificationActionReceiver. */
@RunWith(RobolectricTestRunner::class)
class NotificationActionsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager = app.getSystemService(NotificationManager::class.java)!!

    private fun fax(name: String) = FaxFile(name, 1000, 1_700_000_000_000)

    private fun shown() = manager.activeNotifications.map { it.id }.toSet()

    /** Taps [action] on the notification shown as [id]; the receiver works on, until [left] are the ones shown. */
    private fun tap(id: Int, action: String, left: Set<Int>) {
        manager.activeNotifications.first { it.id == id }.notification.actions.first { it.title == action }.actionIntent.send()
        val end = System.currentTimeMillis() + 10_000
        while (shown() != left && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(left, shown())
    }

    @Test
    fun seenDropsTheFaxAndThenTheLoneSummaryAndAllSeenDropsEveryFax() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val a = "17.12.26_09.30_Telefax.030111.pdf"
        val b = "17.12.26_09.31_Telefax.030222.pdf"
        FaxNotifier.notifyNew(app, listOf(fax(a), fax(b)))
        // One card per fax and the group's summary (id 1).
        assertEquals(setOf(a.hashCode(), b.hashCode(), 1), shown())
        // "Seen" marks the fax seen and drops its card; the summary goes with the last card.
        tap(a.hashCode(), "Gesehen", setOf(b.hashCode(), 1))
        tap(b.hashCode(), "Gesehen", emptySet())
        assertEquals(setOf(a, b), FaxState(app).observe(listOf(a, b)).seen)

        val many = (1..4).map { "17.12.26_10.0${it}_Telefax.03033$it.pdf" }
        FaxNotifier.notifyNew(app, many.map(::fax))
        // More than three faxes come as the summary alone, whose "all seen" marks each of them.
        assertEquals(setOf(1), shown())
        tap(1, "Alle gesehen", emptySet())
        assertEquals(many.toSet(), FaxState(app).observe(many).seen)
    }
}
