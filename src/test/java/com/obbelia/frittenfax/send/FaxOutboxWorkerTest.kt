package com.obbelia.frittenfax.send

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.data.appDataStore
import com.obbelia.frittenfax.demo.DemoMode
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fax.FaxTransport
import com.obbelia.frittenfax.fax.NativeFax
import com.obbelia.frittenfax.fax.SipFaxConfig
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.phone.T38Mode
import javax.net.ssl.SSLContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.router.RouterStub
import stubs.sip.SipPeer

@RunWith(RobolectricTestRunner::class)
class FaxOutboxWorkerTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Before fun setUp() {
        // The app's DataStore keeps its data across tests in one JVM, so it is emptied before each
        // test.
        runBlocking { app.appDataStore.edit { it.clear() } }
        // With the synchronous executor, WorkManager runs each worker on the thread that enqueues
        // it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    private fun waitFor(what: String, until: () -> Boolean) {
        // Real time of up to 180 seconds, since the fax exchange runs on background threads with
        // real timing.
        val end = System.currentTimeMillis() + 180_000
        while (!until()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Idling the main looper runs work posted to it, and the sleep gives background
            // threads time to progress.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun theQueuedTestFaxGoesOutThroughTheBoxAndArrivesAsAPage() = RouterStub().start().use { box ->
        box.capi.faxClockMs = 5
        CredentialStore(app).save(FritzCredentials(box.host, "admin", "geheim"))
        val settings = FaxSettingsData(callingNumber = "030 1111", testNumber = "030 2222", reportEnabled = true)
        runBlocking { FaxSettings(app).save(settings) }

        assertEquals(TestFax.Result.QUEUED, TestFax.queue(app, settings))

        waitFor("the job to end") { Outbox(app).all().single().state.isFinished }
        val job = Outbox(app).all().single()
        // When the state is not SENT, the rendered job message becomes the failure text.
        assertEquals(JobTexts.render(app, job.message), JobState.SENT, job.state)
        assertEquals(1, job.pages)
        assertEquals("FRITZ!Box", job.remoteIdent)
        // The stub records each fax it receives as its TIFF and page count.
        val (tiff, pages) = box.capi.faxes.single()
        assertEquals(1, pages)
        assertEquals(1, NativeFax.tiffInfo(tiff.path)!![2])
        // reportEnabled in the settings leads to a report PDF with content in the outbox's PDF
        // folder.
        assertTrue(Outbox.pdfDir(app).resolve(job.reportName).length() > 0)
    }

    @Test
    fun inDemoModeTheTestFaxIsPlayedThroughWithoutALine() {
        // Credentials for DemoMode.HOST make the job run without any line, and the far side's
        // ident comes out as the demo one.
        CredentialStore(app).save(FritzCredentials(DemoMode.HOST, "demo", "demo"))
        val settings = FaxSettingsData(callingNumber = "030 1111", testNumber = "030 2222")
        runBlocking { FaxSettings(app).save(settings) }

        assertEquals(TestFax.Result.QUEUED, TestFax.queue(app, settings))

        waitFor("the job to end") { Outbox(app).all().single().state.isFinished }
        val job = Outbox(app).all().single()
        assertEquals(JobState.SENT, job.state)
        assertEquals("+49 30 1234567 DEMO", job.remoteIdent)
    }

    @Test
    fun withTheSipLineChosenTheTestFaxGoesOutOverSipAndArrivesAtTheSipStandIn() = SipPeer("620", "sipgeheim").use { peer ->
        assertEquals("G.711", sendTestFaxOverSip(peer).media)
        assertEquals(1, peer.faxes.single().second)
    }

    @Test
    fun whenTheSipFaxMachineOffersT38TheFaxGoesOverT38() = SipPeer("620", "sipgeheim").use { peer ->
        peer.t38 = true
        assertEquals("T.38", sendTestFaxOverSip(peer).media)
        assertEquals(1, peer.faxes.single().second)
    }

    @Test
    fun withT38RequestedTheAppMovesTheSipFaxToT38() = SipPeer("620", "sipgeheim").use { peer ->
        assertEquals("T.38", sendTestFaxOverSip(peer, T38Mode.REQUEST).media)
        assertEquals(1, peer.faxes.single().second)
    }

    private fun sendTestFaxOverSip(peer: SipPeer, t38: T38Mode = T38Mode.ACCEPT): FaxJob {
        // The app's TLS connection to the peer uses the default SSLContext, so it is set to the
        // peer's client context.
        SSLContext.setDefault(peer.clientContext)
        // The peer accepts the test number without its space, the form in which the app dials it.
        peer.faxNumbers += "0302222"
        // The credentials come from sipOnlyCredentials in place of router ones, and the transport
        // is set to SIP below.
        CredentialStore(app).save(AccountMode.sipOnlyCredentials())
        val settings = FaxSettingsData(callingNumber = "030 1111", testNumber = "030 2222")
        runBlocking {
            FaxSettings(app).save(settings)
            SipFaxSettings(app).save(SipFaxConfig(server = "${peer.host}:${peer.tlsPort}", user = "620", secure = true, t38 = t38), "sipgeheim")
            SipFaxSettings(app).saveTransport(FaxTransport.SIP)
        }

        assertEquals(TestFax.Result.QUEUED, TestFax.queue(app, settings))

        waitFor("the job to end") { Outbox(app).all().single().state.isFinished }
        val job = Outbox(app).all().single()
        assertEquals(JobTexts.render(app, job.message), JobState.SENT, job.state)
        return job
    }
}
