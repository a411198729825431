/*
 * Drives the phone area of MainActivity under Robolectric against a router stub. Each test seeds
 * the stub's phonebook or call list, or a local store, then starts the app through startedAgainst.
 * It then clicks through the lists by their German labels and checks both what is shown and what
 * ended up stored on the stub or on the device. JUnit builds a fresh instance per test, so each
 * test gets its own stub, but PhoneManager is reached as a single shared object. For that reason
 * stop ends any call before the next test begins.
 */
package com.obbelia.softstringsphone_pro.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.obbelia.frittenfax.data.SharedContacts
import com.obbelia.frittenfax.data.SharedContactsStore
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.data.BlockList
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.Favorite
import com.obbelia.softstringsphone_pro.data.Favorites
import com.obbelia.softstringsphone_pro.data.HistoryEntry
import com.obbelia.softstringsphone_pro.data.KnownNumbers
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.phone.CallPhase
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.router.RouterState
import stubs.router.RouterStub

@RunWith(RobolectricTestRunner::class)
class PhoneAreaTest {
    /**
     * Launches MainActivity before each test with whatever settings exist then; started() has to
     * recreate it so that the seeded settings take effect.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Started while JUnit builds the instance, before the rule launches the activity; stop closes
     * it only after the call has ended.
     */
    private val box = RouterStub().start()
    /**
     * The stub's first phonebook: contacts added here show under Telefonbuch, and the tests read
     * it back to see what the app wrote to the box.
     */
    private val book = box.phonebook.books[0]
    /**
     * A getter rather than a stored value, because recreate() replaces the activity and each use
     * must reach the current one.
     */
    private val app get() = rule.activity

    /**
     * The call is ended before the stub closes: endCall waits for the ENDED phase, which a box
     * call reaches only a moment after hanging up.
     */
    @After fun stop() {
        rule.endCall()
        box.close()
    }

    private fun started() = rule.startedAgainst(box)

    /**
     * Polls for up to 10 s until any node's text contains the given text; if none appears,
     * waitUntil throws and the test fails.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun open(label: String) = rule.onNodeWithText(label).performClick()

    /**
     * Unlike open, it scrolls the label into view before clicking.
     */
    private fun list(label: String) = rule.onNodeWithText(label).performScrollTo().performClick()

    /**
     * Substring match, because a row's text joins name, number and type, e.g. "0171998877 ·
     * Mobil".
     */
    private fun row(text: String) = rule.onNodeWithText(text, substring = true)

    /**
     * Matches only inside a dialog, so a label with the same text behind the dialog is not picked.
     */
    private fun inDialog(label: String) = rule.onNode(hasText(label) and hasAnyAncestor(isDialog()))

    @Test
    fun dialFieldPastesSuggestsAndHandsTheCallOn() {
        box.phonebook.addContact(book, "Erika Musterfrau", "030 1234567" to "home")
        started()
        // The clipboard holds the number with a prefix, slash, spaces and a dash; the next check
        // expects the field to hold only its digits, 0301234567.
        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText(null, "Tel. 030 / 123 45-67"))
        rule.onNodeWithTag("dial_paste").performClick()
        rule.onNode(hasSetTextAction() and hasText("0301234567")).assertExists()
        waitFor("Erika Musterfrau")
        rule.onNodeWithContentDescription("Anrufen").performClick()
        // The call counts as placed once the shared state carries the pasted number, and its name
        // must come from the suggested contact.
        rule.waitUntil(10_000) { PhoneManager.state.value.number == "0301234567" }
        assertEquals("Erika Musterfrau", PhoneManager.state.value.name)
    }

    @Test
    fun listsShowBoxCallsWithNamesChosenPhonebooksAndHistoryAndTheListIsRemembered() {
        box.state.calls += RouterState.Call(1, 2, "030 1234567", "")
        box.phonebook.addContact(book, "Erika Musterfrau", "030 1234567" to "home")
        box.phonebook.addContact(box.phonebook.addBook("Verein"), "Am Vereinsheim", "030 999" to "work")
        // Written before the app starts, so the Verlauf list shows this entry with no call made.
        CallHistory(app).add(HistoryEntry("0171 555", "Max", 1, 60_000, "BOX", incoming = true))
        started()
        list("Anrufliste")
        waitFor("Erika Musterfrau")
        list("Telefonbuch")
        waitFor("Am Vereinsheim")
        // Hiding the Verein book in the phonebook chooser removes its contacts from the list.
        open("Telefonbücher")
        open("Verein")
        open("Fertig")
        row("Am Vereinsheim").assertDoesNotExist()
        // One assertion for both the stored hidden set and KnownNumbers, which holds the box
        // contact in international form: 030 1234567 with its leading 0 replaced by +49.
        assertEquals(setOf("Verein") to true, SettingsStore.hiddenPhonebooks(app) to KnownNumbers.contains(app, "+49301234567", "49"))
        list("Verlauf")
        // After recreate, the test waits for the history entry without selecting Verlauf again, so
        // the last chosen list must be restored.
        rule.activityRule.scenario.recreate()
        waitFor("Max")
    }

    @Test
    fun phoneContactsNeedThePermissionAndSyncIntoTheBox() {
        // Registers the fake address book under the contacts authority, so the app's contact
        // queries reach it.
        Robolectric.buildContentProvider(Contacts::class.java).create(ContactsContract.AUTHORITY)
        started()
        list("Handy-Kontakte")
        // Granted only after the list has opened, so the list first asks for access, and the click
        // on Zugriff erlauben then finds the permission held.
        shadowOf(app.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        open("Zugriff erlauben")
        waitFor("Oma Else")
        list("Telefonbuch")
        waitFor("Abgleichen")
        open("Abgleichen")
        // The box book starts empty here, so the phone's single contact counts as new, and nothing
        // is added to or found only in the box.
        waitFor("Neu in der Box: 1, ergänzt: 0, nur in der Box: 0")
        open("In die Box schreiben")
        waitFor("0221555 · Mobil")
        // Phone.TYPE_MOBILE arrives on the box as type mobile, with the number kept as the
        // provider gave it, space included.
        assertEquals(listOf("0221 555" to "mobile"), book.contacts.single { it.name == "Oma Else" }.numbers)
    }

    @Test
    fun anEntryIsCalledOrFaxedAndStarred() {
        box.phonebook.addContact(book, "Erika Musterfrau", "030 1234567" to "home")
        // A fax-type number: at the end, tapping this row must show no Anrufen action.
        box.phonebook.addContact(book, "Praxis", "030 777" to "fax_work")
        started()
        list("Telefonbuch")
        waitFor("Praxis")
        row("Erika Musterfrau").performClick()
        rule.waitUntil(10_000) { PhoneManager.state.value.name == "Erika Musterfrau" }
        // The call screen covers the list until closed (the call ends here: no microphone).
        waitFor("Schließen")
        open("Schließen")
        // The star is chosen by its row's text, so the star in the other contact's row is not
        // clicked.
        rule.onNode(hasContentDescription("Zu den Favoriten") and hasAnyAncestor(hasText("Erika Musterfrau", substring = true)))
            .performClick()
        rule.waitUntil(5_000) { Favorites(app).load() == listOf(Favorite("Erika Musterfrau", "030 1234567")) }
        list("Favoriten")
        rule.onNodeWithContentDescription("Aus den Favoriten entfernen").performClick()
        waitFor("Noch keine Favoriten")
        // The call that ended is in the history without leaving the area.
        list("Verlauf")
        waitFor("Erika Musterfrau")
        list("Telefonbuch")
        row("Praxis").performClick()
        rule.onNodeWithContentDescription("Anrufen").assertDoesNotExist()
    }

    @Test
    fun boxContactsAreAddedDeletedAndBlockedOnTheBox() {
        box.phonebook.addContact(book, "Erika Musterfrau", "030 1234567" to "home")
        // With this flag set, blocking a number has to create an entry in the box's barring book.
        app.getSharedPreferences("features", 0).edit().putBoolean("screening_block_box", true).commit()
        started()
        list("Telefonbuch")
        waitFor("Erika Musterfrau")
        open("Neuer Kontakt")
        rule.onNode(hasSetTextAction() and hasText("Name")).performTextInput("Max Mustermann")
        // Limited to the dialog, so only the new contact's number field is filled.
        rule.onNode(hasSetTextAction() and hasText("Nummer") and hasAnyAncestor(isDialog())).performTextInput("0171 998877")
        inDialog("Speichern").performClick()
        waitFor("0171998877 · Mobil")
        assertEquals(listOf("0171 998877" to "mobile"), book.contacts.single { it.name == "Max Mustermann" }.numbers)

        row("Max Mustermann").performTouchInput { longClick() }
        inDialog("Kontakt löschen").performClick()
        // Choosing delete opens a confirmation with the same label; the last clickable match
        // inside a dialog is taken as its button.
        rule.onAllNodes(hasText("Kontakt löschen") and hasClickAction() and hasAnyAncestor(isDialog())).onLast().performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Max Mustermann", substring = true)).fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf("Erika Musterfrau"), book.contacts.map { it.name })

        row("Erika Musterfrau").performTouchInput { longClick() }
        inDialog("Nummer sperren").performClick()
        // The local block-list entry gets a box uid only once the box has taken the barring entry.
        rule.waitUntil(10_000) { BlockList(app).load().singleOrNull()?.boxUid?.isNotEmpty() == true }
        assertEquals(listOf("0301234567"), box.phonebook.barring.contacts.map { it.numbers.single().first })
    }

    @Test
    fun numbersWithoutNameTakeItFromThePcContacts() {
        // The box call carries an empty name, so the only source for the caller's name is this
        // saved list.
        SharedContactsStore(app).save(listOf(SharedContacts.Entry("Kanzlei Weber", "030 7654321")))
        box.state.calls += RouterState.Call(1, 2, "030 7654321", "")
        started()
        list("Anrufliste")
        waitFor("Kanzlei Weber")
        // The name is checked right after call() returns, so it must already be set from the saved
        // entry, matched despite the space in the stored number.
        PhoneManager.call(app, "0307654321")
        assertEquals("Kanzlei Weber", PhoneManager.state.value.name)
    }

    /** The phone's address book: one person with a mobile number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers every query with the same single row, placed by position into the app's
         * projection. MatrixCursor.addRow requires one value per column, so the projection must
         * have exactly four columns, read as name, number, type and a null.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf<Any?>("Oma Else", "0221 555", Phone.TYPE_MOBILE, null)) }
        override fun getType(uri: Uri): String? = null
        /**
         * Writes change nothing and report no rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}

/** Ends the call a test left: a box call ends a moment after hanging up; only then does dismiss close its screen. */
internal fun AndroidComposeTestRule<*, *>.endCall() {
    PhoneManager.hangup()
    waitUntil(10_000) { PhoneManager.state.value.phase == CallPhase.ENDED }
    PhoneManager.dismiss()
}

/** The app as installed, its setup done against the router stand-in [box], past the legal notice. */
internal fun AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>.startedAgainst(box: RouterStub) {
    LegalNotice.accept(activity)
    // setupDone = true skips the setup, and the host, user and password come from the stub, so the
    // app logs in to it.
    SettingsStore(activity).save(Settings(boxHost = box.host, boxUser = box.state.user, boxPassword = box.state.password, setupDone = true))
    // The rule has already launched the activity with the old settings; recreate makes it read the
    // saved ones.
    activityRule.scenario.recreate()
}
