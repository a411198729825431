/*
 * Runs CallsScreen inside MainActivity against a router stub that holds two calls, one marked as
 * coming from a fax device. The test waits for the list to load over the network, turns on the
 * fax-only filter, and taps the remaining entry. It then checks that the number and name reached
 * the callback and that the box's certificate was stored.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.frittenfax.data.BoxPinStore
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.softstringsphone_pro.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.router.RouterState
import stubs.router.RouterStub

@RunWith(RobolectricTestRunner::class)
class CallsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun theBoxCallListFiltersToFaxCallsAndATapStartsAFaxToTheCaller() {
        RouterStub().start().use { box ->
            box.state.calls += RouterState.Call(1, 1, "04711234560", "", "Praxis Beispiel", device = "Faxfunktion")
            box.state.calls += RouterState.Call(2, 1, "04711234567", "", "Erika Musterfrau")
            // Saving the stub's host and login points the screen at the stub.
            CredentialStore(rule.activity).save(FritzCredentials(box.host, "admin", "geheim"))
            var faxTo: Pair<String, String>? = null
            // The second callback records the number and name from a tap, so the test can check
            // what a tap starts.
            rule.showFax { CallsScreen({}, { number, name -> faxTo = number to name }) }
            // The list loads in the background, so the test waits up to 10 seconds for the non-fax
            // caller to show.
            rule.waitUntil(10_000) { rule.onAllNodesWithTextCount("Erika Musterfrau") == 1 }
            // With Nur Faxe on, only the call from the device named Faxfunktion stays in the list.
            rule.onNodeWithText("Nur Faxe").performClick()
            rule.onNodeWithText("Erika Musterfrau").assertDoesNotExist()
            rule.onNodeWithText("Praxis Beispiel").performClick()
            assertEquals("04711234560" to "Praxis Beispiel", faxTo)
            // The certificate the box showed on first contact is kept for the next one.
            assertNotNull(BoxPinStore(rule.activity).load(box.host))
        }
    }
}
