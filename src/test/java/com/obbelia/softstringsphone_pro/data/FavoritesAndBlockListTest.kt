/*
 * Uses Robolectric's application context to check that Favorites and BlockList treat different
 * spellings of one number, given the 49 argument, as the same entry.
 */
package com.obbelia.softstringsphone_pro.data

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesAndBlockListTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun aFavouriteIsOneNumberInAnySpelling() {
        val favorites = Favorites(context)
        // toggle returns true when it adds the number.
        assertTrue(favorites.toggle("Erika", "030 1234", "49"))
        assertTrue(Directory.isFavorite("+49301234", favorites.load(), "49"))
        // The same number spelt with 0049 toggles the favourite off, returns false and leaves the
        // list empty.
        assertFalse(favorites.toggle("", "0049 30 1234", "49"))
        assertEquals(emptyList<Favorite>(), favorites.load())
    }

    @Test
    fun blockingTheSameNumberAgainKeepsTheFirstEntry() {
        val blocked = BlockList(context)
        val first = blocked.add("030 1234", "49", "Werbung")
        // The second add returns the stored first entry, so the first reason, Werbung, is kept and
        // Andere is dropped.
        assertEquals(first, blocked.add("+49 30 1234", "49", "Andere"))
        // Text without digits is not taken as a number, so add returns null.
        assertNull(blocked.add("unbekannt", "49", ""))
        assertTrue(blocked.contains("0049301234", "49"))
        assertEquals(listOf(first), blocked.load())
    }
}
