/*
 * Drives the recipient picker under Robolectric. A number is first recorded as recently used
 * directly in the RecipientStore. The screen is then shown over the MainActivity rule, and the
 * test stars that number in the recent tab, switches to favourites and picks it there. The draft's
 * recipient list and the onSend flag are the outputs checked at the end.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.softstringsphone_pro.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecipientScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun aRecentRecipientIsStarredIntoTheFavouritesAndPickedForTheFax() {
        val store = RecipientStore(rule.activity)
        // Seeds only the recent list, so the favourites tab starts empty, as the empty-state text
        // below confirms.
        store.update { it.markUsed("030 4444", "Praxis Weber", System.currentTimeMillis()) }
        val draft = SendDraft()
        var send = false
        rule.showFax { RecipientScreen(draft, {}, contacts = true, onSend = { send = true }) }
        rule.onNodeWithText("Noch keine Empfänger. Ein Stern macht eine Nummer zum Favoriten.").assertExists()

        rule.onNodeWithText("Zuletzt").performClick()
        rule.onNodeWithText("☆").performClick()
        // The star is stored asynchronously, so the test polls the store for up to ten seconds,
        // asking for the number without its space.
        rule.waitUntil(10_000) { store.load().isFavorite("0304444") }
        rule.onNodeWithText("Favoriten").performClick()
        // Waits until the favourites tab has rendered the named entry before clicking it.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Praxis Weber").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Praxis Weber").performClick()

        // The picked entry keeps the number as it was recorded, space included, together with its
        // name.
        assertEquals(listOf("030 4444" to "Praxis Weber"), draft.recipients.map { it.number to it.name })
        assertTrue(send)
    }
}
