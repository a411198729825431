package com.obbelia.frittenfax.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.datastore.preferences.core.edit
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.obbelia.frittenfax.data.appDataStore
import com.obbelia.frittenfax.ui.theme.MyApplicationFrittenfaxTheme
import com.obbelia.softstringsphone_pro.MainActivity
import kotlinx.coroutines.runBlocking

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

/**
 * Empties the app's DataStore: its delegate keeps one instance, data included, for the whole test
 * JVM, while Robolectric gives each test fresh files and SharedPreferences.
 */
fun AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>.clearAppDataStore() {
    runBlocking { activity.appDataStore.edit { it.clear() } }
}
