/*
 * Opens the licences screen and taps the spandsp entry, expecting its LGPL text to appear. It then
 * dismisses the text with OK and the screen with Schließen, whose callback sets the flag checked
 * last.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.softstringsphone_pro.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicensesScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun aComponentShowsItsLicenceTextFromTheAssets() {
        var closed = false
        rule.showFax { LicensesScreen({ closed = true }) }
        rule.onNodeWithText("spandsp").performClick()
        rule.onNodeWithText("GNU LESSER GENERAL PUBLIC LICENSE", substring = true).assertExists()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Schließen").performClick()
        assertTrue(closed)
    }
}
