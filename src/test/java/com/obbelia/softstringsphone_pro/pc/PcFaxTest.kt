/*
 * Tests the paired-PC features of MainActivity against a CompanionStub started for each test and
 * paired in paired() before it. Drafts and scans end up as files in the companion's folder, and
 * faxes via the PC become Outbox jobs run by a synchronous test WorkManager. Faxes the PC received
 * reach the inbox from the companion's received folder. Each test checks the outcome on disk, in
 * the Outbox, in notifications or in the companion's seen list, waiting with waitInRealTime
 * because these steps complete asynchronously.
 */
package com.obbelia.softstringsphone_pro.pc

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.obbelia.begleiter.PairOffer
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.LocalFaxes
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FaxboxSmb
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.send.JobTexts
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.frittenfax.ui.FaxListController
import com.obbelia.frittenfax.ui.InboxScreen
import com.obbelia.frittenfax.ui.SendScreen
import com.obbelia.frittenfax.ui.clearAppDataStore
import com.obbelia.frittenfax.ui.showFax
import com.obbelia.frittenfax.ui.waitInRealTime
import com.obbelia.frittenfax.ui.writeFaxPdf
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.pc.CompanionStub
import stubs.router.RouterStub

/** Faxes and documents through the paired PC, against the PC companion stand-in (the free edition). */
@RunWith(RobolectricTestRunner::class)
class PcFaxTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Started when the test object is built, before paired() runs, and closed in stop().
     */
    private val pc = CompanionStub().start()
    /**
     * A getter, because rule.activity exists only once the rule has started the activity.
     */
    private val app get() = rule.activity

    @Before fun paired() {
        // Clears the app data stored by earlier tests.
        rule.clearAppDataStore()
        // Granting POST_NOTIFICATIONS lets the app post the notifications the tests read.
        shadowOf(app.application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // The synchronous executor runs WorkManager jobs directly when they are enqueued, so fax
        // jobs finish within the test.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        runBlocking {
            // Pairs with the code the companion offers at its host and port, then refreshes the
            // link.
            PcLink.pair(app, PairOffer.fromCode("${pc.host}:${pc.port}", pc.code))
            PcLink.refresh(app)
        }
    }

    @After fun stop() = pc.close()

    /**
     * Builds a draft holding one PDF written into SendDraft's draft folder, so the file can later
     * be compared with what reaches the PC.
     */
    private fun draftWithDocument(): SendDraft = SendDraft().apply {
        val file = File(SendDraft.draftDir(app).apply { mkdirs() }, "angebot.pdf").also { writeFaxPdf(it) }
        documents += DraftDocument(file, "angebot.pdf", true, 1)
    }

    @Test
    fun aDocumentOfTheSendFormGoesToThePcsDrafts() {
        val draft = draftWithDocument()
        rule.showFax { SendScreen(draft, {}, {}, {}) }
        rule.onNodeWithText("⋮").performScrollTo().performClick()
        // The menu's popup comes up with its animation.
        rule.waitInRealTime { rule.onAllNodes(hasText("An den PC geben")).fetchSemanticsNodes().isNotEmpty() }
        // performSemanticsAction calls the item's click handler without a touch gesture.
        rule.onNodeWithText("An den PC geben").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitInRealTime { File(pc.dir, "drafts/angebot.pdf").isFile }
        // Equal lengths show that the whole file arrived in the PC's drafts folder.
        assertEquals(draft.documents.single().file.length(), File(pc.dir, "drafts/angebot.pdf").length())
    }

    @Test
    fun aFaxViaThePcIsRefusedByTheFreeEdition() {
        val draft = draftWithDocument()
        rule.showFax { SendScreen(draft, {}, {}, {}) }
        // The free edition offers no sending: the form has no route to the PC.
        rule.onNodeWithText("Senden über").assertDoesNotExist()
        // The form offers no route to the PC, so viaPc is set on the draft directly.
        draft.viaPc = true
        rule.onNodeWithText("Faxnummer").performTextInput("030 2222")
        rule.onNodeWithText("Senden").performScrollTo().performClick()
        // The worker tells the outcome once the job is finished.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The first notification marks the end of the job.
        rule.waitInRealTime { notifications.allNotifications.isNotEmpty() }
        val job = Outbox(app).all().single()
        assertTrue(job.viaPc)
        // The job keeps viaPc and ends FAILED instead of being sent another way.
        assertEquals(JobState.FAILED, job.state)
        val notice = notifications.allNotifications
            .single().extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        // The notice is passed as the assertion's message, so a failure shows the text that was
        // received.
        assertTrue(notice, notice.contains("Senden über den PC braucht dort die Pro-Ausgabe des Begleitprogramms."))
    }

    @Test
    fun aFaxViaThePcWaitsWithoutUsingAnAttemptWhileThePcDoesNotAnswer() {
        // Closing the companion before submitting means the PC cannot answer.
        pc.close()
        val draft = draftWithDocument().apply { addRecipient("030 2222", ""); viaPc = true }
        // submit adds the job directly, without the send form.
        runBlocking { draft.submit(app) {} }
        // The job's message switching to the waiting text shows that the worker ran and found the
        // PC silent.
        rule.waitInRealTime { Outbox(app).all().single().message == JobTexts.of(R.string.send_pc_waiting) }
        val job = Outbox(app).all().single()
        assertEquals(JobState.WAITING, job.state)
        // attempts stays 0 and dueAt lies in the future, so the job is postponed and the try is
        // not counted as failed.
        assertEquals(0, job.attempts)
        assertTrue(job.dueAt > System.currentTimeMillis())
    }

    @Test
    fun aFaxThePcReceivedShowsInTheInboxUnderItsFilterAndIsReportedRead() = RouterStub().use { box ->
        box.startFaxbox(tmp.newFolder("nas"))
        // The file name carries the sender number 0401234567, which the inbox shows as +49 4012
        // 345 67.
        writeFaxPdf(File(pc.dir, "received/17.12.26_10.15_Telefax.0401234567.pdf"))
        var opened: FaxFile? = null
        var controller: FaxListController? = null
        rule.showFax {
            val scope = rememberCoroutineScope()
            // remember keeps one controller across recompositions; LaunchedEffect hands it to the
            // test and runs the first refresh.
            val c = remember { FaxListController(app, FritzCredentials(box.host, "admin", "geheim"), scope) }
            LaunchedEffect(c) { controller = c; c.refresh() }
            // Opening a fax records it for the assertion and marks it seen through the controller.
            InboxScreen(c, { opened = it; c.markSeen(it.name) }, {}, {})
        }
        // The Vom PC filter appears once the list includes the PC's fax.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Vom PC")).fetchSemanticsNodes().isNotEmpty() }
        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single().extras.getCharSequence(Notification.EXTRA_TITLE).toString()
        // A single notification counts the one new fax.
        assertEquals("1 neues Fax am PC", notice)
        rule.onNodeWithText("Vom PC").performClick()
        rule.onNodeWithText("+49 4012 345 67").performClick()
        // Inside the app, the PC fax's name carries a pc_ prefix.
        assertEquals("pc_17.12.26_10.15_Telefax.0401234567.pdf", opened?.name)
        // The first refresh must end before the second starts on the UI thread.
        rule.waitInRealTime { controller?.refreshing == false }
        rule.runOnUiThread { controller!!.refresh() }
        // The second refresh reports the opened fax to the PC as seen, under its name without the
        // prefix.
        rule.waitInRealTime { "17.12.26_10.15_Telefax.0401234567.pdf" in pc.seen }
        // Fetched once, told of once.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun aPcFaxTheAppKeepsOpensBeforeTheInboxFetchedItsList() {
        // A PC fax already kept in the app's pcfaxes folder, before any inbox list exists.
        val kept = File(app.filesDir, "pcfaxes/pc_17.12.26_10.15_Telefax.0401234567.pdf").apply { parentFile!!.mkdirs() }
        writeFaxPdf(kept)
        val target = tmp.newFile("fax.pdf")
        // FaxboxSmb with SIP-only credentials and LocalFaxes.dir as its local folder must hand
        // back the bytes of the kept file.
        FaxboxSmb(AccountMode.sipOnlyCredentials(), localDir = LocalFaxes.dir(app)).download(FaxFile(kept.name, kept.length(), 0), target)
        assertTrue(kept.readBytes().contentEquals(target.readBytes()))
    }

    @Test
    fun aScanForThePcsScanJobGoesToItsDrafts() {
        // The companion starts a scan job; job later serves as the final assertion's message.
        val job = pc.scanJob()
        // FileProvider keeps the roots of the first test that used it; this test has a data folder of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        LegalNotice.accept(app)
        // Saved settings with setupDone plus a recreate lead to the screen with the Einstellungen
        // button.
        SettingsStore(app).save(Settings(boxHost = "127.0.0.2", boxUser = "admin", setupDone = true))
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Einstellungen").performClick()
        rule.onNodeWithText("PC-Begleiter").performScrollTo().performClick()
        rule.onNodeWithText("Scan für den PC").performScrollTo().performClick()
        // The camera photographs the scan job's code the PC shows, then the sheet.
        val camera = shadowOf(app).nextStartedActivityForResult.intent
        val photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The companion's scan-qr.png is copied to that path in the cache folder, with the /cache/
        // prefix removed, so the app reads it as the photo.
        File(pc.dir, "scan-qr.png").copyTo(File(app.cacheDir, photo.path!!.removePrefix("/cache/")), overwrite = true)
        // Delivering RESULT_OK makes the app read the photo as the scan job's code.
        shadowOf(app).receiveResult(camera, Activity.RESULT_OK, null)
        rule.waitInRealTime { rule.onAllNodes(hasText("Scannen")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Scannen").performClick()
        device.CameraApp.answer(app)
        // The button takes taps once the sheet's corners are found.
        rule.waitInRealTime { rule.onAllNodes(hasText("Fertig") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Fertig").performClick()
        rule.waitInRealTime { rule.onAllNodes(hasText("Der Scan liegt beim PC.")).fetchSemanticsNodes().isNotEmpty() }
        // The drafts folder must hold exactly one file, and that file must not be empty.
        assertTrue(job, File(pc.dir, "drafts").listFiles()!!.single().length() > 0)
    }
}
