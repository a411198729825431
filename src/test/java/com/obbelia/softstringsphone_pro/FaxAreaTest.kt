package com.obbelia.softstringsphone_pro

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.ui.writeFaxPdf
import com.obbelia.frittenfax.work.FaxNotifier
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.router.RouterStub

/** The app's FAX area: the fax module in it, reached from its bar, the phone area, launch intents and notifications. */
@RunWith(RobolectricTestRunner::class)
class FaxAreaTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Started when JUnit creates the test instance, which happens once per test; stop() closes it.
     */
    private val box = RouterStub().start()
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Stays null until started() runs, hence the safe call in stop().
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun stop() {
        scenario?.close()
        box.close()
    }

    /** The app, its setup done against the router stand-in and past the legal notice, started by [intent]. */
    private fun started(intent: Intent = Intent(app, MainActivity::class.java)) {
        LegalNotice.accept(app)
        // Both steps come before launch so the activity starts with the notice accepted and setup
        // done.
        SettingsStore(app).save(Settings(boxHost = box.host, boxUser = box.state.user, boxPassword = box.state.password, setupDone = true))
        scenario = ActivityScenario.launch(intent)
    }

    /**
     * Waits up to 20 seconds for any node whose text contains the given text; waitUntil throws
     * when the time runs out.
     */
    private fun shows(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** The fax module's send form shows, addressed to [recipient], without the app's own bars. */
    private fun sendFormTo(recipient: String) {
        shows("Empfänger")
        rule.onNodeWithText(recipient).assertExists()
        // "Telefon" labels the app's own bar, as the first test shows, so its absence means that
        // bar is hidden.
        rule.onNodeWithText("Telefon").assertDoesNotExist()
    }

    /** The app started with a PDF shared to it, which the send form shows as its document. */
    private fun sharedPdfInTheSendForm() {
        val pdf = tmp.newFile("Rechnung.pdf").also { writeFaxPdf(it) }
        // An ACTION_SEND with PDF type and the file URI as EXTRA_STREAM, aimed explicitly at
        // MainActivity.
        started(Intent(Intent.ACTION_SEND).setClass(app, MainActivity::class.java).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf)))
        shows("Rechnung.pdf")
    }

    @Test
    fun theFaxAreaShowsTheFaxModuleSignedInWithTheBoxLogin() {
        started()
        rule.onNodeWithText("Fax").performClick()
        shows("Eingang")
        listOf("Start", "Gesendet", "Kontakte").forEach { rule.onNodeWithText(it).assertExists() }
        // On its top level the app's bar stays; the mail log has a bar of its own.
        rule.onNodeWithText("Telefon").assertExists()
        // Opening the mail log from Gesendet must hide the app bar, unlike the top level checked
        // just above.
        rule.onNodeWithText("Gesendet").performClick()
        rule.onNodeWithText("Gesendete E-Mails").performClick()
        shows("Noch keine E-Mails")
        rule.onNodeWithText("Telefon").assertDoesNotExist()
    }

    @Test
    fun faxNumberInThePhonebookOpensTheSendForm() {
        // The number is tagged fax_work; tapping the contact must then open the send form, as
        // sendFormTo checks.
        box.phonebook.addContact(box.phonebook.books[0], "Praxis", "030 777" to "fax_work")
        started()
        rule.onNodeWithText("Telefonbuch").performScrollTo().performClick()
        shows("Praxis")
        rule.onNodeWithText("Praxis", substring = true).performClick()
        sendFormTo("Praxis")
    }

    @Test
    fun faxToLaunchIntentOpensTheSendForm() {
        // The tel: URI carries the number, and EXTRA_NAME carries the name the form shows as
        // recipient.
        started(FaxLaunch.intent(app, FaxLaunch.ACTION_FAX_TO).setData(Uri.parse("tel:030123456")).putExtra(FaxLaunch.EXTRA_NAME, "Kanzlei"))
        sendFormTo("Kanzlei")
    }

    @Test
    fun sharedPdfBecomesADocumentOfTheSendForm() {
        sharedPdfInTheSendForm()
    }

    @Test
    fun theMailSettingsGoBackToTheDraftOnlyUntilItIsLeftForTheMailLog() {
        sharedPdfInTheSendForm()
        rule.onNodeWithText("Per E-Mail").performScrollTo().performClick()
        // Waits for a node described as "Weitere Aktionen"; the test uses it as the sign that the
        // mail draft is showing.
        val compose = { rule.waitUntil(20_000) { rule.onAllNodes(hasContentDescription("Weitere Aktionen")).fetchSemanticsNodes().isNotEmpty() } }
        compose()
        val mailSettings = {
            rule.onAllNodes(hasContentDescription("Weitere Aktionen")).onFirst().performClick()
            rule.onNodeWithText("E-Mail-Einstellungen").performClick()
            shows("Speichern")
        }
        mailSettings()
        // Closing the mail settings right away must return to the draft, which compose() waits
        // for.
        rule.onNodeWithText("Schließen").performClick()
        compose()
        mailSettings()
        // The second time, the settings are left for the mail log (Verlauf); the log counts as
        // open once "(kein Empfänger)" shows.
        rule.onNodeWithText("Verlauf").performClick()
        shows("(kein Empfänger)")
        rule.onNodeWithText("Schließen").performClick()
        // From here the fax settings are opened. The mail log reached through them must close back
        // to the fax settings, as the last line checks.
        rule.onNodeWithContentDescription("Fax-Einstellungen").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("E-Mail")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("E-Mail").performScrollTo().performClick()
        shows("Verlauf")
        rule.onNodeWithText("Schließen").performClick()
        shows("Fax-Einstellungen")
    }

    @Test
    fun notificationOfANewFaxOpensIt() {
        val pdf = File(box.startFaxbox(tmp.newFolder("nas")).faxbox, "17.12.26_09.30_Telefax.030123456.pdf").also { writeFaxPdf(it) }
        shadowOf(app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        FaxNotifier.notifyNew(app, listOf(FaxFile(pdf.name, pdf.length(), pdf.lastModified())))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's content intent is taken from its PendingIntent and launched as the
        // activity's start intent, as a tap would do.
        started(shadowOf(posted.contentIntent).savedIntent)
        // "Seite 1 von 1" is the description awaited for the single page of the PDF written above.
        rule.waitUntil(20_000) { rule.onAllNodes(hasContentDescription("Seite 1 von 1")).fetchSemanticsNodes().isNotEmpty() }
    }
}
