/*
 * Checks the home screen with a FaxListController bound to the host "demo" with empty credentials.
 * The first test refreshes the list and follows the newest fax and the callers entry through
 * HomeScreen's callbacks. The second stores fax settings first and then sends the ready card's
 * test fax. Callbacks write into local variables that the assertions read afterwards.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.softstringsphone_pro.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun theDemoBoxShowsItsNewestFaxesAndLeadsToFaxAndCallList() {
        var opened: FaxFile? = null
        var calls = false
        rule.showFax {
            val scope = rememberCoroutineScope()
            // remember keeps one controller across recompositions, built with the activity and the
            // composition's coroutine scope.
            val controller = remember { FaxListController(rule.activity, FritzCredentials("demo", "", ""), scope) }
            // Keyed on the controller, the refresh runs once rather than on every recomposition.
            LaunchedEffect(controller) { controller.refresh() }
            HomeScreen(controller, { opened = it }, {}, {}, {}, {}, onCalls = { calls = true })
        }
        rule.waitUntil(10_000) {
            // Both the ready card and the newest fax's number must appear once before anything is
            // clicked.
            rule.onAllNodesWithTextCount("Bereit zum Faxen") == 1 && rule.onAllNodesWithTextCount("+49 4711 234 560") == 1
        }
        rule.onNodeWithText("+49 4711 234 560").performScrollTo().performClick()
        // The number shown as "+49 4711 234 560" belongs to the fax whose name ends in the digits
        // 04711234560, so the click must pass that FaxFile to the first callback.
        assertEquals(true, opened?.name?.endsWith("_Telefax.04711234560.pdf"))
        rule.onNodeWithText("An einen Anrufer").performScrollTo().performClick()
        assertTrue(calls)
    }

    @Test
    fun theReadyCardsTestFaxIsQueuedAndLeadsToTheSendLog() {
        // Data left by earlier tests is cleared before the new settings are saved, so the ready
        // card reflects only what is saved next.
        rule.clearAppDataStore()
        runBlocking { FaxSettings(rule.activity).save(FaxSettingsData(ident = "030 1111", callingNumber = "030 1111", testNumber = "030 2222")) }
        var sent = false
        rule.showFax {
            val scope = rememberCoroutineScope()
            val controller = remember { FaxListController(rule.activity, FritzCredentials("demo", "", ""), scope) }
            // No refresh is launched here; the test fax button appears from the saved settings
            // alone.
            HomeScreen(controller, {}, {}, {}, {}, { sent = true })
        }
        rule.waitUntil(10_000) { rule.onAllNodesWithTextCount("Testfax senden") == 1 }
        rule.onNodeWithText("Testfax senden").performScrollTo().performClick()
        // The sixth callback sets the flag; the wait runs in real time rather than on the test
        // clock.
        rule.waitInRealTime { sent }
        // One job in the outbox means the test fax was queued exactly once.
        assertEquals(1, Outbox(rule.activity).all().size)
    }
}
