package com.obbelia.softstringsphone_pro

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbelia.softstringsphone_pro.data.LegalNotice
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun firstStartShowsTheLegalNoticeAndAcceptIsRemembered() {
        rule.onNodeWithText("Hinweis zur Nutzung").assertExists()
        rule.onNodeWithText("Zustimmen").assertIsNotEnabled()
        rule.onNodeWithText("Ich habe den Hinweis gelesen und bin einverstanden.").performClick()
        rule.onNodeWithText("Zustimmen").assertIsEnabled().performClick()
        rule.onNodeWithText("Hinweis zur Nutzung").assertDoesNotExist()
        assertTrue(LegalNotice.accepted(rule.activity))
    }
}
