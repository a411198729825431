/*
 * Drives mail composing, sending and the mail outbox through the UI. A draft is created with
 * openMailDraft, and MailComposeScreen edits and sends it. The send runs as unique WorkManager
 * work named "mail_send" plus the draft id; sendQueued releases that work through the test driver
 * and waits for the MailOutbox state. Most tests point the MailStore at an SmtpServer stub and
 * check the received mail text; one hands the mail to a mail app chosen in the settings, and one
 * holds it back for a later time. Every test starts from a cleared data store and a fresh test
 * WorkManager.
 */
package com.obbelia.frittenfax.ui

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.Color
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.obbelia.frittenfax.mail.ImagePdfWriter
import com.obbelia.frittenfax.mail.MailConfig
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailPrefs
import com.obbelia.frittenfax.mail.MailState
import com.obbelia.frittenfax.mail.MailStore
import com.obbelia.softstringsphone_pro.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.util.Calendar
import javax.net.ssl.SSLContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.smtp.SmtpServer

@RunWith(RobolectricTestRunner::class)
class MailComposeTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before fun fresh() {
        rule.clearAppDataStore()
        WorkManagerTestInitHelper.initializeTestWorkManager(rule.activity)
    }

    /** A received fax as the fax module keeps it: a one-page PDF. */
    private fun faxPdf(): File {
        // A white 172 by 243 pixel page, compressed to JPEG at quality 80.
        val page = Bitmap.createBitmap(172, 243, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val jpeg = ByteArrayOutputStream().also { page.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
        return File(rule.activity.cacheDir, "fax.pdf").apply {
            // The JPEG is placed on one page of 595 by 842 points; use closes the writer and its
            // stream.
            ImagePdfWriter(outputStream()).use { it.addPage(jpeg, 172, 243, 595f, 842f) }
        }
    }

    /** Lets WorkManager run the queued send (its network constraint holds here) and waits for [state]. */
    private fun sendQueued(id: String, state: MailState) {
        val work = WorkManager.getInstance(rule.activity)
        // Re-queried on every call, so it reflects the current state of the work and not the
        // moment the lambda was made.
        val waiting = { work.getWorkInfosForUniqueWork("mail_send$id").get().filter { it.state == WorkInfo.State.ENQUEUED } }
        rule.waitUntil(10_000) { waiting().isNotEmpty() }
        // Enqueued work waits on its constraints until the test driver marks them met; only
        // enqueued entries are released, so work that has already run is left alone.
        waiting().forEach { WorkManagerTestInitHelper.getTestDriver(rule.activity)!!.setAllConstraintsMet(it.id) }
        // The worker's outcome is read back from the MailOutbox entry, not from WorkInfo.
        rule.waitUntil(20_000) { MailOutbox(rule.activity).load(id)?.state == state }
    }

    /** Lets the queued send go out and closes the screen's sent dialog. */
    private fun sentAndConfirmed(id: String) {
        sendQueued(id, MailState.SENT)
        // The sent dialog must appear exactly once before its Fertig button is clicked; the tests
        // using this helper then expect their done callback to have fired.
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("E-Mail gesendet") == 1 }
        rule.onNodeWithText("Fertig").performClick()
    }

    /**
     * Installs the stub's client SSL context as the process default, which TLS connections made
     * with the default context then use.
     */
    @Test
    fun aReceivedFaxMailedFromTheAppArrivesAsAReadableEmlWithItsPdf() = SmtpServer().start().use { smtp ->
        SSLContext.setDefault(smtp.clientContext())
        runBlocking {
            MailStore(rule.activity).save(MailConfig(host = smtp.host, user = smtp.user, password = smtp.password, from = smtp.user))
        }
        val pdf = faxPdf()
        val id = runBlocking {
            // RECEIVED_FAX with the name "Praxis" gives the subject "Fax von Praxis" checked
            // below; the id is nullable, and !! fails the test when no draft is opened.
            openMailDraft(rule.activity, MailRequest(listOf(MailDocument(pdf, "Fax von Praxis.pdf")), MailOrigin.RECEIVED_FAX, "Praxis", 0))
        }!!
        var done = false
        rule.showFax { MailComposeScreen(id, {}, { done = true }) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Fax von Praxis.pdf") == 1 }
        rule.onNodeWithText("An").performTextInput("Empfang <empfang@example.org>")
        rule.onNodeWithText("Senden").performClick()
        sentAndConfirmed(id)
        assertTrue(done)
        // single fails unless exactly one mail arrived.
        val eml = smtp.mails.single().readText()
        assertTrue(eml, "To: \"Empfang\" <empfang@example.org>" in eml && "Subject: Fax von Praxis" in eml)
        val part = eml.substringAfter("Content-Type: application/pdf; name=\"Fax von Praxis.pdf\"")
        // The attachment body starts after the part's blank line and ends before the next boundary
        // line; its base64 lines are joined before decoding and compared byte for byte with the
        // PDF.
        val base64 = part.substringAfter("\r\n\r\n").substringBefore("\r\n--").replace("\r\n", "")
        assertEquals(pdf.readBytes().toList(), Base64.getDecoder().decode(base64).toList())
        // the sent mail's files go, its entry stays, and the address is offered next time
        rule.waitUntil(5_000) { MailOutbox(rule.activity).load(id)!!.filesRemoved }
        // the worker remembers the recipients after it removed the files
        rule.waitUntil(5_000) { runBlocking { MailPrefs(rule.activity).recents() }.any { it.address == "empfang@example.org" } }
        // A new empty draft must offer the address remembered from the sent mail.
        val next = runBlocking { openMailDraft(rule.activity, MailRequest()) }!!
        rule.showFax { MailComposeScreen(next, {}, {}) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("An") == 1 }
        rule.onNodeWithText("An").performTextInput("empf")
        rule.onNodeWithText("Empfang <empfang@example.org>").performClick()
        // Choosing the suggestion puts the full recipient into the field, followed by a comma and
        // a space.
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Empfang <empfang@example.org>, ") == 1 }
    }

    /**
     * Sends with the wrong password "falsch", so the send ends FAILED and the outbox shows it.
     * Once the correct password is saved, Erneut senden queues the mail again and exactly one mail
     * reaches the server. Löschen then empties the outbox.
     */
    @Test
    fun aRefusedMailFailsInTheOutboxAndGoesOutOnRetry() = SmtpServer().start().use { smtp ->
        SSLContext.setDefault(smtp.clientContext())
        val store = MailStore(rule.activity)
        runBlocking { store.save(MailConfig(host = smtp.host, user = smtp.user, password = "falsch", from = smtp.user)) }
        val id = runBlocking { openMailDraft(rule.activity, MailRequest(listOf(MailDocument(faxPdf(), "Fax.pdf")))) }!!
        rule.showFax { MailComposeScreen(id, {}, {}) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Fax.pdf") == 1 }
        rule.onNodeWithText("An").performTextInput("empfang@example.org")
        rule.onNodeWithText("Betreff").performTextInput("Fax")
        rule.onNodeWithText("Senden").performClick()
        sendQueued(id, MailState.FAILED)
        rule.showFax { MailOutboxScreen({}, {}, {}) }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Fehlgeschlagen", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // copy keeps every other stored field and changes only the password.
        runBlocking { store.save(store.load().copy(password = smtp.password)) }
        rule.onNodeWithText("Erneut senden").performClick()
        sendQueued(id, MailState.SENT)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Gesendet ·", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The refused attempt delivered nothing, so one mail arrives in total.
        assertEquals(1, smtp.mails.size)
        rule.onNodeWithText("Löschen").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Noch keine E-Mails") == 1 }
    }

    @Test
    fun withoutAMailServerTheMailGoesToTheMailAppChosenInTheSettings() {
        // Registers two apps in the shadow package manager that answer ACTION_SENDTO with a
        // mailto: URI, so the settings can list them by label.
        for ((pkg, label) in listOf("com.example.amail" to "A-Mail", "com.example.bmail" to "B-Mail")) {
            shadowOf(rule.activity.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
                ResolveInfo().apply {
                    activityInfo = ActivityInfo().apply {
                        packageName = pkg; name = "$pkg.Compose"; nonLocalizedLabel = label
                        applicationInfo = ApplicationInfo().apply { packageName = pkg }
                    }
                    nonLocalizedLabel = label
                },
            )
        }
        rule.showFax { MailSettingsScreen({}, null) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("B-Mail") == 1 }
        // Choosing the second app and saving must make it the target of the later hand-off.
        rule.onNodeWithText("B-Mail").performScrollTo().performClick()
        rule.onNodeWithText("Speichern").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Gespeichert.") == 1 }
        val id = runBlocking {
            openMailDraft(rule.activity, MailRequest(listOf(MailDocument(faxPdf(), "Fax.pdf")), MailOrigin.SENT_FAX, "Praxis"))
        }!!
        rule.showFax { MailComposeScreen(id, {}, {}) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Fax.pdf") == 1 }
        rule.onNodeWithText("An").performTextInput("empfang@example.org")
        rule.onNodeWithText("Senden").performClick()
        // With no server saved in the store, the send ends as HANDED_OFF.
        rule.waitUntil(10_000) { MailOutbox(rule.activity).load(id)?.state == MailState.HANDED_OFF }
        // The started intent must be pinned to the chosen package and carry the recipient, the
        // subject and the PDF. SENT_FAX with "Praxis" yields "Fax an Praxis", where RECEIVED_FAX
        // yielded "Fax von Praxis".
        val mail = shadowOf(rule.activity).nextStartedActivity
        assertEquals("com.example.bmail", mail.`package`)
        assertEquals(listOf("empfang@example.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Fax an Praxis", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val pdf = mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The content URI must be readable through the resolver and start with the four bytes
        // %PDF.
        assertTrue(rule.activity.contentResolver.openInputStream(pdf)!!.use { String(it.readNBytes(4)) } == "%PDF")
    }

    /**
     * Saves the subject and text of an empty draft as a template, then applies that template to a
     * second draft. The subject is then cleared and the mail is sent without an attachment. Each
     * of the two omissions is asked about once, and the mail goes out with an empty Subject header
     * and the template's text.
     */
    @Test
    fun aSavedTemplateFillsTheNextMailWhichIsAskedAboutBeforeGoingOutWithoutSubject() = SmtpServer().start().use { smtp ->
        SSLContext.setDefault(smtp.clientContext())
        runBlocking { MailStore(rule.activity).save(MailConfig(host = smtp.host, user = smtp.user, password = smtp.password, from = smtp.user)) }
        val first = runBlocking { openMailDraft(rule.activity, MailRequest()) }!!
        rule.showFax { MailComposeScreen(first, {}, {}) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Betreff") == 1 }
        rule.onNodeWithText("Betreff").performTextInput("Rückruf")
        rule.onNodeWithText("Text").performTextInput("Bitte rufen Sie zurück.")
        rule.onNodeWithContentDescription("Weitere Aktionen").performClick()
        rule.onNodeWithText("Als Vorlage speichern").performClick()
        rule.onNodeWithText("OK").performClick()
        // The template is named after the subject typed before, Rückruf, and it is the only
        // template stored.
        rule.waitUntil(5_000) { runBlocking { MailPrefs(rule.activity).templates() }.map { it.name } == listOf("Rückruf") }

        val id = runBlocking { openMailDraft(rule.activity, MailRequest()) }!!
        var done = false
        rule.showFax { MailComposeScreen(id, {}, { done = true }) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Vorlage") == 1 }
        rule.onNodeWithText("Vorlage").performClick()
        rule.onNodeWithText("Rückruf").performClick()
        // After the template is applied, its subject field shows Rückruf; clearing it leaves the
        // subject empty.
        rule.onNodeWithText("Rückruf").performTextClearance()
        rule.onNodeWithText("An").performTextInput("empfang@example.org")
        rule.onNodeWithText("Senden").performClick()
        // The subject question comes before the attachment question, and each is confirmed with
        // Trotzdem senden.
        rule.onNodeWithText("Ohne Betreff senden?").assertExists()
        rule.onNodeWithText("Trotzdem senden").performClick()
        rule.onNodeWithText("Ohne Anlage senden?").assertExists()
        rule.onNodeWithText("Trotzdem senden").performClick()
        sentAndConfirmed(id)
        assertTrue(done)
        val eml = smtp.mails.single().readText()
        // The body check stops before the ü, so it holds however the body's non-ASCII letters are
        // encoded.
        assertTrue(eml, "Bitte rufen Sie zur" in eml && "\r\nSubject: \r\n" in eml)
    }

    @Test
    fun aMailSentLaterIsHeldBackUntilItsTime() {
        // The server is never reached in this test, since the mail only has to stay queued.
        runBlocking { MailStore(rule.activity).save(MailConfig(host = "127.0.0.1", user = "fax@example.org", password = "x", from = "fax@example.org")) }
        val id = runBlocking { openMailDraft(rule.activity, MailRequest(listOf(MailDocument(faxPdf(), "Fax.pdf")), MailOrigin.SENT_FAX, "Praxis")) }!!
        var done = false
        rule.showFax { MailComposeScreen(id, {}, { done = true }) }
        rule.waitUntil(5_000) { rule.onAllNodesWithTextCount("Fax.pdf") == 1 }
        rule.onNodeWithText("An").performTextInput("empfang@example.org")
        rule.onNodeWithText("Später senden").performScrollTo().performClick()
        // Tomorrow at 12:00 always lies at least 12 hours ahead, even when the test runs at 23:59,
        // so the more-than-one-hour checks below hold at any time of day.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The time picker is read only after the date is confirmed and the UI is idle.
        rule.waitForIdle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(12, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The chosen time must be shown on the screen before sending.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Geht raus:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Senden").performClick()
        rule.waitUntil(10_000) { done }
        val job = MailOutbox(rule.activity).load(id)!!
        assertEquals(MailState.QUEUED, job.state)
        // sendAt is stored in the job and lies more than an hour ahead.
        assertTrue(job.sendAt > System.currentTimeMillis() + 3_600_000)
        // The unique work exists exactly once and waits as ENQUEUED, with an initial delay of more
        // than an hour.
        val work = WorkManager.getInstance(rule.activity).getWorkInfosForUniqueWork("mail_send$id").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertTrue(work.initialDelayMillis > 3_600_000)
        rule.showFax { MailOutboxScreen({}, {}, {}) }
        // The outbox lists the held-back mail as planned.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Geplant ·", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
