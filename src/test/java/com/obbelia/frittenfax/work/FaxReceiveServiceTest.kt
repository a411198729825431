package com.obbelia.frittenfax.work

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.LocalFaxes
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fax.FaxFileName
import com.obbelia.frittenfax.fax.SipFaxConfig
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fritzbox.FaxboxSmb
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import javax.net.ssl.SSLContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.sip.SipPeer

@RunWith(RobolectricTestRunner::class)
class FaxReceiveServiceTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    private fun waitFor(what: String, until: () -> Boolean) {
        // Allows up to 180 seconds before the check throws with the name of the awaited step.
        val end = System.currentTimeMillis() + 180_000
        // The condition is tested before the first idle, so a condition that already holds returns
        // at once.
        while (!until()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun aFaxTheSipStandInSendsToTheOwnFaxLineEndsAsAnInboxEntry() = SipPeer("622", "faxgeheim").use { peer ->
        SSLContext.setDefault(peer.clientContext)
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // SynchronousExecutor runs enqueued work on the calling thread, so work finishes within
        // the call that enqueues it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        CredentialStore(app).save(AccountMode.sipOnlyCredentials())
        runBlocking {
            FaxSettings(app).save(FaxSettingsData(receiveEnabled = true))
            // Server, user and password match the SipPeer above: its host and TLS port, user 622
            // and faxgeheim.
            SipFaxSettings(app).save(SipFaxConfig(server = "${peer.host}:${peer.tlsPort}", user = "622", secure = true,
                receive = true, ringSeconds = 0), "faxgeheim")
        }
        ReceiveScheduler.sync(app)
        // peekNextStartedService only looks at the record, which leaves the intent for
        // nextStartedService on the next line to take.
        waitFor("the receive service to be started") { shadowOf(app as android.app.Application).peekNextStartedService() != null }
        val started = shadowOf(app as android.app.Application).nextStartedService
        // As in the call monitor test, the recorded start is replayed into a service Robolectric
        // builds, because the shadow does not run it.
        val service = Robolectric.buildService(FaxReceiveService::class.java, started).create().startCommand(0, 1)
        try {
            waitFor("the fax line to register") { peer.registered }
            peer.sendFax("622", "0301234567", "Testfax")
            // Reads the inbox straight from the app's local fax directory, using the same SIP-only
            // credentials.
            val local = FaxboxSmb(AccountMode.sipOnlyCredentials(), localDir = LocalFaxes.dir(app))
            waitFor("the fax in the inbox") { local.list().received.any { FaxFileName.senderNumber(it.name) == "0301234567" } }
            // single also asserts that the inbox holds exactly this one received fax.
            val name = local.list().received.single().name
            waitFor("the sending station's ident") { LocalFaxes.idents(app).isNotEmpty() }
            // The idents are keyed by file name, so the name found above looks up this fax's
            // ident.
            assertEquals("SIP-Fax", LocalFaxes.idents(app)[name])
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            waitFor("its notification") {
                notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.notif_title) }
            }
        } finally {
            // Destroyed in finally so the service stops even when a wait times out.
            service.destroy()
        }
    }

    @Test
    fun theReceiveServiceRunsOnlyWithReceivingOnAndAWayToReceive() {
        val shadow = shadowOf(app as android.app.Application)
        // Saves the settings and the line with a null password, then runs syncReceive.
        // nextStartedService and nextStoppedService consume their records, so each call sees only
        // its own outcome, and check asserts that exactly one of start or stop happened.
        fun sync(settings: FaxSettingsData, line: SipFaxConfig = SipFaxConfig()): Boolean = runBlocking {
            FaxSettings(app).save(settings)
            SipFaxSettings(app).save(line, null)
            syncReceive(app)
            val started = shadow.nextStartedService != null
            val stopped = shadow.nextStoppedService != null
            check(started != stopped)
            started
        }
        // With box credentials: receiving off stops the service, receiving on with a calling
        // number starts it, receiving on with neither a calling number nor a receiving SIP line
        // stops it, and a receiving SIP line alone starts it.
        CredentialStore(app).save(FritzCredentials("192.0.2.1", "admin", "geheim"))
        assertFalse(sync(FaxSettingsData(receiveEnabled = false, callingNumber = "0301111")))
        assertTrue(sync(FaxSettingsData(receiveEnabled = true, callingNumber = "0301111")))
        assertFalse(sync(FaxSettingsData(receiveEnabled = true)))
        assertTrue(sync(FaxSettingsData(receiveEnabled = true), SipFaxConfig(server = "sip.example", user = "622", receive = true)))
        // With SIP-only credentials, a calling number alone no longer starts the service.
        CredentialStore(app).save(AccountMode.sipOnlyCredentials())
        assertFalse(sync(FaxSettingsData(receiveEnabled = true, callingNumber = "0301111")))
    }
}
