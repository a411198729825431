/*
 * Exercises the settings' PC page of MainActivity through Compose UI actions against a companion
 * server started for each test, then checks both the screen and the stores behind it. Each test
 * first calls openPcPage, which accepts the notice, saves box settings, can pair through PcLink
 * directly, recreates the activity and opens the page. The tests then pair by typed code or QR
 * photo, take over the PC's setup, merge contacts or unpair.
 */
package com.obbelia.softstringsphone_pro.pc

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasClickAction
import androidx.core.content.FileProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.obbelia.begleiter.PairOffer
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SharedContactsStore
import com.obbelia.frittenfax.pc.PcSync
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.SecretStore
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.pc.CompanionStub

/** The settings' PC page in the app against the PC companion stand-in. */
@RunWith(RobolectricTestRunner::class)
class PcPageTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Started for each test instance and closed in stop; its box host and user are the values the
     * setup test expects the app to take over.
     */
    private val pc = CompanionStub(box = Triple("127.0.0.7", "admin", "geheim")).start()
    /**
     * A getter, so it returns the activity that exists after openPcPage recreates it, not the
     * first one.
     */
    private val app get() = rule.activity

    @After fun stop() = pc.close()

    /** FileProvider keeps its roots from the first test that used it; each test has a data folder of its own. */
    @Before fun freshFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Waits up to 10 seconds until any node contains the text as a substring, and several matches
     * are fine; on timeout waitUntil throws and the test fails.
     */
    private fun shows(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the PC page of an installed app, paired already when [paired]. */
    private fun openPcPage(paired: Boolean) {
        LegalNotice.accept(app)
        SettingsStore(app).save(Settings(boxHost = "127.0.0.2", boxUser = "admin", setupDone = true))
        if (paired) runBlocking { PcLink.pair(app, PairOffer.fromCode("${pc.host}:${pc.port}", pc.code)) }
        // Restarts the activity so it reads the notice, settings and pairing stored just before.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Einstellungen").performClick()
        rule.onNodeWithText("PC-Begleiter").performScrollTo().performClick()
        if (paired) shows("Bereit")
    }

    @Test
    fun pairingByTypedCodeShowsTheStatusOfThePc() {
        openPcPage(paired = false)
        // The first try uses a wrong code: the page reports it, and OK closes the message before
        // the second try.
        rule.onNodeWithText("Code eingeben").performClick()
        rule.onNode(hasSetTextAction() and hasText("Adresse des PCs")).performTextInput("${pc.host}:${pc.port}")
        rule.onNode(hasSetTextAction() and hasText("Code")).performTextInput("XXXXXXXX")
        rule.onNodeWithText("Koppeln").performClick()
        shows("Der Code stimmt nicht.")
        rule.onNodeWithText("OK").performClick()

        rule.onNodeWithText("Code eingeben").performClick()
        rule.onNode(hasSetTextAction() and hasText("Adresse des PCs")).performTextInput("${pc.host}:${pc.port}")
        // The real code is typed in groups of four joined by hyphens: a code ABCDEFGH would be
        // entered as ABCD-EFGH.
        rule.onNode(hasSetTextAction() and hasText("Code")).performTextInput(pc.code.chunked(4).joinToString("-"))
        rule.onNodeWithText("Koppeln").performClick()
        shows("Gekoppelt mit „Büro-PC“")
        rule.onNodeWithText("OK").performClick()
        shows("Bereit")
        rule.onNodeWithText("Ausgabe Free, Version 1.4.2").assertExists()
        rule.onNodeWithText("Gekoppelt mit Büro-PC").assertExists()
        // The free edition sends no faxes: the page says so.
        rule.onNodeWithText("Faxe über den PC senden kann die Pro-Ausgabe des Begleitprogramms.").assertExists()
        // Pairing registers the phone's device id at the companion and stores a device key on the
        // phone.
        assertTrue(pc.devices.containsKey(PcLink.deviceId(app)))
        assertTrue(SecretStore(app).load("pc_device_key").isNotEmpty())
    }

    @Test
    fun pairingByAPhotoOfTheQrCode() {
        openPcPage(paired = false)
        rule.onNodeWithText("QR-Code fotografieren").performClick()
        // The camera app photographs the code the PC shows.
        val camera = shadowOf(app).nextStartedActivityForResult.intent
        val photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The Uri path begins with /cache/, which maps to the app's cache folder, so the
        // companion's QR image is placed where the page will read it.
        pc.qrPng.copyTo(File(app.cacheDir, photo.path!!.removePrefix("/cache/")), overwrite = true)
        // Reports success with no data intent, so the page reads the photo from the file it asked
        // for.
        shadowOf(app).receiveResult(camera, Activity.RESULT_OK, null)
        shows("Gekoppelt mit „Büro-PC“")
        assertEquals(pc.pcId, PcLink.pairing.value?.pcId)
    }

    @Test
    fun setupFromThePcGoesIntoTheSettingsAndTheFaxModule() {
        openPcPage(paired = true)
        rule.onNodeWithText("Einrichtung vom PC").performScrollTo().performClick()
        shows("FRITZ!Box: 127.0.0.7")
        rule.onNodeWithText("Übernehmen").performClick()
        shows("Die Einstellungen des PCs sind übernommen.")
        // Taking over writes the companion's box host, user and password into the settings and
        // into the fax module's credentials, and its header into the fax settings.
        val s = SettingsStore(app).load()
        assertEquals(Triple("127.0.0.7", "admin", "geheim"), Triple(s.boxHost, s.boxUser, s.boxPassword))
        assertEquals(FritzCredentials("127.0.0.7", "admin", "geheim"), CredentialStore(app).load())
        assertEquals(pc.header, runBlocking { FaxSettings(app).load() }.header)
        rule.onNodeWithText("FRITZ!Box").performClick()
        rule.onNodeWithText("PC-Begleiter").assertDoesNotExist()
    }

    @Test
    fun contactSyncAsksFirstThenMergesBothSides() {
        // One contact exists only on the phone before pairing, so the preview counts one on each
        // side.
        RecipientStore(app).update { it.upsert("089 5556667", "Müller Bau") }
        openPcPage(paired = true)
        rule.onNodeWithText("Kontakte abgleichen").performScrollTo().performClick()
        shows("Nur am PC: 1, nur auf dem Telefon: 1, auf beiden verschieden: 0.")
        rule.onNodeWithText("Zusammenführen").performClick()
        shows("Abgeglichen: 1 vom PC übernommen, 1 an den PC gegeben.")
        assertEquals("Kanzlei Berg", RecipientStore(app).load().nameFor("030 7654321"))
        // The companion's contacts form a JSON array; names are compared as a set, so order does
        // not matter.
        val atPc = (0 until pc.contacts.length()).map { pc.contacts.getJSONObject(it).getString("name") }.toSet()
        assertEquals(setOf("Kanzlei Berg", "Müller Bau"), atPc)
        assertEquals("Empfang", SharedContactsStore(app).load().single().name)
        assertTrue(PcSync.lastSync(app) > 0)
    }

    @Test
    fun forgetEndsThePairing() {
        openPcPage(paired = true)
        rule.onNodeWithText("Entkoppeln").performScrollTo().performClick()
        // The first click only asks for confirmation; onLast picks the last clickable node with
        // that label, the dialog's button.
        rule.onAllNodes(hasText("Entkoppeln") and hasClickAction()).onLast().performClick()
        // Unpairing ends asynchronously, so the test waits up to 5 seconds for the pairing to
        // clear.
        rule.waitUntil(5_000) { PcLink.pairing.value == null }
        assertEquals("", SecretStore(app).load("pc_device_key"))
        rule.onNodeWithText("Code eingeben").assertExists()
    }
}
