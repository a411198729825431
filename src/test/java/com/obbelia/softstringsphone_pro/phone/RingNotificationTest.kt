/*
 * Checks that the incoming-call notification from IncomingCallService.ring shows the caller's name
 * as its title, and that once AppLock is enabled with hideSender the same call shows the app's
 * name instead. The local helper rings again each time and reads the title of the newest
 * notification in the shadow NotificationManager. The finally block resets AppLock so the locked
 * setting cannot leak into later tests.
 */
package com.obbelia.softstringsphone_pro.phone

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import com.obbelia.softstringsphone_pro.security.AppLock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RingNotificationTest {
    @Test
    fun theAppLockHidesTheCallerInTheRingNotification() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val call = PhoneUiState(CallPhase.RINGING, incoming = true, number = "0301234", name = "Erika Musterfrau")
        fun title(): String? {
            IncomingCallService.ring(app, call)
            // last() takes the most recently posted notification, so the second check reads the
            // notification from the second ring and not the first.
            val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
            return shown.extras.getString(NotificationCompat.EXTRA_TITLE)
        }
        try {
            assertEquals("Erika Musterfrau", title())
            AppLock.update(app, AppLock.Settings(enabled = true, hideSender = true))
            assertEquals("Softstringsphone Pro", title())
        } finally {
            AppLock.reset(app)
        }
    }
}
