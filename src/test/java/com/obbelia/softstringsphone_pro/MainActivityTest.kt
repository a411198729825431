package com.obbelia.softstringsphone_pro

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.security.AppLock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.router.RouterStub

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use builds a SettingsStore on the current activity, which changes after
     * recreate().
     */
    private val store get() = SettingsStore(rule.activity)

    /** Fields are found by their label; the label is also a text node of the field. */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    /** Starts like an installed app whose setup is done with [s], past the legal notice. */
    private fun started(s: Settings) {
        // Both the notice and the settings are written before the recreate below, which is when
        // the activity reads them.
        LegalNotice.accept(rule.activity)
        store.save(s)
        rule.activityRule.scenario.recreate()
    }

    /** The device's screen lock covers the app and answers its prompt with yes. */
    private fun confirmScreenLock() {
        // Takes the screen-lock prompt the activity started for a result, so the answer can be
        // sent back to it.
        val prompt = shadowOf(rule.activity).nextStartedActivityForResult.intent
        // Going to CREATED and back to RESUMED puts the activity through the pause and resume a
        // covering prompt causes.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // RESULT_OK is the answer a successful screen-lock confirmation gives.
        shadowOf(rule.activity).receiveResult(prompt, Activity.RESULT_OK, null)
        rule.waitForIdle()
    }

    @After fun unlock() = AppLock.reset(rule.activity)

    @Test
    fun firstStartShowsTheLegalNoticeAndAcceptIsRemembered() {
        rule.onNodeWithText("Hinweis zur Nutzung").assertExists()
        // "Zustimmen" stays disabled until the confirmation text is clicked.
        rule.onNodeWithText("Zustimmen").assertIsNotEnabled()
        rule.onNodeWithText("Ich habe den Hinweis gelesen und bin einverstanden.").performClick()
        rule.onNodeWithText("Zustimmen").assertIsEnabled().performClick()
        rule.onNodeWithText("Hinweis zur Nutzung").assertDoesNotExist()
        assertTrue(LegalNotice.accepted(rule.activity))
        // Once the notice is accepted without any saved setup, the setup screen follows.
        rule.onNodeWithText("Mit der FRITZ!Box verbinden").assertExists()
    }

    @Test
    fun setupTestsTheLoginAtTheBoxAndStoresItsCertificatePin() {
        RouterStub().start().use { box ->
            // The box host setting points at the stand-in before the setup shows.
            store.save(Settings(boxHost = box.host))
            rule.onNodeWithText("Ich habe den Hinweis gelesen und bin einverstanden.").performClick()
            rule.onNodeWithText("Zustimmen").performClick()
            field("Benutzername").performTextInput(box.state.user)
            field("Passwort").performTextInput("falsch")
            rule.onNodeWithText("Testen und verbinden").performScrollTo().performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Trotzdem speichern")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Die FRITZ!Box hat Benutzername oder Passwort abgelehnt.").assertExists()

            // The field is cleared first so the right password is not appended to the wrong one.
            field("Passwort").performTextClearance()
            field("Passwort").performTextInput(box.state.password)
            rule.onNodeWithText("Testen und verbinden").performScrollTo().performClick()
            // "Assistent" appears once setup succeeds and the main screen shows.
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Assistent")).fetchSemanticsNodes().isNotEmpty() }
            listOf("Fax", "PDF").forEach { rule.onNodeWithText(it).assertExists() }
            val saved = store.load()
            assertTrue(saved.setupDone)
            assertEquals(box.tr064.fingerprint, saved.boxCertPin)
            assertEquals(box.state.password, saved.boxPassword)
        }
    }

    @Test
    fun settingsCheckTheRouteAndDropThePinWhenTheHostChanges() {
        started(Settings(boxHost = "127.0.0.2", boxUser = "admin", boxCertPin = "AA:BB", setupDone = true))
        rule.onNodeWithContentDescription("Einstellungen").performClick()
        // With the SIP-Konto route chosen and its fields empty, saving is refused with an error
        // message.
        rule.onNodeWithText("SIP-Konto").performScrollTo().performClick()
        rule.onNodeWithText("Speichern").performClick()
        rule.onNodeWithText("Bitte Server, Benutzername und Passwort des SIP-Kontos eintragen.").assertExists()

        // Back on the FRITZ!Box route, an empty address is refused and the pin stays.
        rule.onNodeWithText("FRITZ!Box (CAPI)").performScrollTo().performClick()
        field("Adresse der FRITZ!Box").performScrollTo().performTextClearance()
        rule.onNodeWithText("Speichern").performClick()
        rule.onNodeWithText("Bitte die Adresse der FRITZ!Box eintragen.").assertExists()
        assertEquals("AA:BB", store.load().boxCertPin)

        // Saving the same host as before keeps the pin.
        field("Adresse der FRITZ!Box").performTextInput("127.0.0.2")
        rule.onNodeWithText("Speichern").performClick()
        assertEquals("AA:BB", store.load().boxCertPin)
        rule.onNodeWithContentDescription("Einstellungen").performClick()
        field("Adresse der FRITZ!Box").performScrollTo().performTextClearance()
        // A different host replaces the pin with an empty string.
        field("Adresse der FRITZ!Box").performTextInput("127.0.0.3")
        rule.onNodeWithText("Speichern").performClick()
        assertEquals("127.0.0.3" to "", store.load().let { it.boxHost to it.boxCertPin })
    }

    @Test
    fun appLockLocksAfterTheBackgroundAndTheScreenLockOpensIt() {
        // The device must report a screen lock before start, since the lock option is tied to it.
        shadowOf(rule.activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        started(Settings(boxHost = "demo", setupDone = true))
        rule.onNodeWithContentDescription("Einstellungen").performClick()
        rule.onNodeWithText("App mit der Displaysperre schützen").performScrollTo().performClick()
        // Turning the lock on is confirmed with the screen lock, after which AppLock reports it
        // enabled.
        confirmScreenLock()
        assertTrue(AppLock.settings.value.enabled)
        rule.onNodeWithText("Speichern").performClick()

        // Going to the background and back locks the app, which then offers "Entsperren".
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.onNodeWithText("Entsperren").performClick()
        confirmScreenLock()
        rule.onNodeWithText("Entsperren").assertDoesNotExist()
        rule.onNodeWithText("Assistent").assertExists()
    }

    @Test
    fun lockScreenOffersUnlockOnceTheDeviceGotAScreenLockInTheBackground() {
        started(Settings(boxHost = "demo", setupDone = true))
        // The lock is turned on directly while the device has no screen lock, so on return the
        // lock screen offers to open the settings instead of unlocking.
        AppLock.update(rule.activity, AppLock.Settings(enabled = true))
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.onNodeWithText("Einstellungen öffnen").assertExists()

        // Once the device reports a screen lock, the next resume offers "Entsperren".
        shadowOf(rule.activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.onNodeWithText("Entsperren").assertExists()
    }

    @Test
    fun chosenLanguageAppliesAndIsRemembered() {
        started(Settings(boxHost = "demo", setupDone = true))
        rule.onNodeWithContentDescription("Aktuelle Sprache").performClick()
        rule.onNodeWithText("English", substring = true).performClick()
        rule.waitForIdle()
        // The choice must show in three places: AppLanguage.effective, the activity's
        // configuration locale, and the strings of the application context.
        assertEquals("en", AppLanguage.effective(rule.activity))
        assertEquals("en", rule.activity.resources.configuration.locales[0].language)
        rule.onNodeWithText("History").assertExists()
        assertEquals("History", rule.activity.applicationContext.getString(R.string.tab_recent))
    }

    @Test
    fun startAsksForTheCallPermissionsOnceSetupIsDone() {
        // acceptCalls with setup done makes the start request permissions; RECORD_AUDIO must be
        // among them, and store records that it asked.
        started(Settings(boxHost = "127.0.0.2", setupDone = true, acceptCalls = true))
        rule.waitForIdle()
        val asked = shadowOf(rule.activity).lastRequestedPermission.requestedPermissions
        assertTrue(Manifest.permission.RECORD_AUDIO in asked)
        assertTrue(store.permissionsAsked())
    }
}
