/*
 * Verifies the launcher shortcuts that Shortcuts.update builds from the recipient book. There are
 * three fixed entries plus shortcuts for the most recent recipients, and each recipient shortcut
 * carries a fax-to intent. After removeAll, no dynamic shortcuts must be left.
 */
package com.obbelia.frittenfax.widget

import androidx.core.content.pm.ShortcutManagerCompat
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.data.RecipientStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShortcutsTest {
    @Test
    fun theLauncherOffersNewFaxInboxScanAndTheLastRecipients() {
        val app = RuntimeEnvironment.getApplication()
        RecipientStore(app).update { book ->
            book.markUsed("030123456", "Praxis Beispiel", 1_000)
            book.markUsed("0899876543", "", 2_000)
            // Last used at time 500, the earliest of the three, this is the entry left out of the
            // shortcuts below.
            book.markUsed("0401111111", "Alt", 500)
        }
        Shortcuts.update(app)
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app)
        assertEquals(
            setOf("Neues Fax", "Eingang", "Scannen", "Fax an 0899876543", "Fax an Praxis Beispiel"),
            shortcuts.map { it.shortLabel.toString() }.toSet(),
        )
        val faxTo = shortcuts.single { it.shortLabel == "Fax an Praxis Beispiel" }.intent
        assertEquals(FaxLaunch.ACTION_FAX_TO, faxTo.action)
        // The number travels as the intent data's scheme-specific part, and the name as an extra.
        assertEquals("030123456", faxTo.data?.schemeSpecificPart)
        assertEquals("Praxis Beispiel", faxTo.getStringExtra(FaxLaunch.EXTRA_NAME))
        Shortcuts.removeAll(app)
        assertEquals(0, ShortcutManagerCompat.getDynamicShortcuts(app).size)
    }
}
