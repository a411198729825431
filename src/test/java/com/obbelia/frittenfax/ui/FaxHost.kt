package com.obbelia.frittenfax.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.core.content.FileProvider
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
    forgetFileProviderPaths()
    runOnUiThread { activity.setContent { MyApplicationFrittenfaxTheme(content = content) } }
    waitForIdle()
}

/**
 * FileProvider keeps the paths it serves in a static map per authority, with the cache folder of the
 * first test in this JVM, while Robolectric gives each test a folder of its own: forgotten before each.
 */
private fun forgetFileProviderPaths() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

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

/** Waits up to 30 s of real time for [check], letting the main looper run between looks (for work on background threads). */
fun AndroidComposeTestRule<*, *>.waitInRealTime(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < end) {
        waitForIdle()
        if (check()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
