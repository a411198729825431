package com.obbelia.frittenfax.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.obbelia.frittenfax.ui.theme.MyApplicationFrittenfaxTheme
import com.obbelia.softstringsphone_pro.MainActivity

/**
 * Shows [content] in the fax theme inside the app's own activity, as FaxSection would, in place of
 * what the activity showed (the rule's own setContent refuses an activity that already has content).
 */
fun AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>.showFax(content: @Composable () -> Unit) {
    runOnUiThread { activity.setContent { MyApplicationFrittenfaxTheme(content = content) } }
    waitForIdle()
}

/** How many nodes (merged tree) show [text]. */
fun AndroidComposeTestRule<*, *>.onAllNodesWithTextCount(text: String): Int =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
