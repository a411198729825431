package com.obbelia.frittenfax.work

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.ui.writeFaxPdf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.router.RouterStub

@RunWith(RobolectricTestRunner::class)
class CallMonitorTest {
    @get:Rule val tmp = TemporaryFolder()

    /** Polls [value] (letting the main looper run) until it is there. */
    private fun <T : Any> waitFor(value: () -> T?): T {
        // Gives up after 20 seconds: once this moment passes, the check below throws
        // IllegalStateException with "timed out".
        val until = System.currentTimeMillis() + 20_000
        while (true) {
            // Runs the pending main-looper tasks before each look, since Robolectric's paused
            // looper would otherwise never run work posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            // Returns as soon as the lambda yields a non-null value, so a value that is already
            // there costs no sleep.
            value()?.let { return it }
            check(System.currentTimeMillis() < until) { "timed out" }
            Thread.sleep(50)
        }
    }

    @Test
    fun aFaxTheBoxAnsweredIsInTheFaxListOnceTheCallEndsAndIsAnnounced() {
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so the notification asserted at the end can be posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The test WorkManager has to exist before MonitorScheduler and WorkManager.getInstance
        // are used below.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        RouterStub().use { box ->
            box.startFaxbox(tmp.newFolder("nas"))
            CredentialStore(app).save(FritzCredentials(box.host, "admin", "geheim"))
            val settings = FaxSettings(app)
            val before = runBlocking { settings.load() }
            // Only monitorEnabled changes; every other loaded setting is kept, and the finally
            // block saves `before` back.
            runBlocking { settings.save(before.copy(monitorEnabled = true)) }
            try {
                MonitorScheduler.sync(app)
                // The phone runs the service the app starts.
                val started = waitFor { shadowOf(app).nextStartedService }
                // Robolectric records started services but does not run them, so the recorded
                // intent is replayed into a service built here.
                val service = Robolectric.buildService(CallMonitorService::class.java, started).create().startCommand(0, 1)
                waitFor { box.monitor.listeners.takeIf { it == 1 } }
                val name = "17.12.26_10.00_Telefax.030123456.pdf"
                box.receiveFax("030123456", "5551234", name) { writeFaxPdf(it) }
                // The list is read a little after the call; the test lets that moment come at once.
                val work = WorkManager.getInstance(app)
                // The unique work named FaxWorkScheduler.SOON is enqueued with an initial delay;
                // its first WorkInfo supplies the id that the test driver needs.
                val soon = waitFor { work.getWorkInfosForUniqueWork(FaxWorkScheduler.SOON).get().firstOrNull() }
                // Marks that delay as elapsed so the work runs without waiting.
                WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(soon.id)
                waitFor { FaxBridge.faxes.firstOrNull { it.name == name } }
                // single fails if the fax channel has no notification or more than one.
                val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single { it.channelId == FaxNotifier.CHANNEL_ID }
                assertEquals("Neues Fax", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
                service.destroy()
            } finally {
                runBlocking { settings.save(before) }
            }
        }
    }
}
