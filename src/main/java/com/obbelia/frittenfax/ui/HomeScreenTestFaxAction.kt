/*
 * Queues a test fax on Dispatchers.IO, shows a long toast for the outcome, then calls onSent on
 * success or onSettings otherwise.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun homeScreenTestFaxAction(
    context: android.content.Context,
    onSent: () -> Unit,
    onSettings: () -> Unit,
    settings: androidx.compose.runtime.State<com.obbelia.frittenfax.data.FaxSettingsData>,
) {
    val result = withContext(Dispatchers.IO) {
        homeScreenTestFax(
            context,
            settings,
        )
    }
    android.widget.Toast.makeText(
        context,
        when (result) {
            com.obbelia.frittenfax.send.TestFax.Result.QUEUED -> R.string.testfax_queued
            com.obbelia.frittenfax.send.TestFax.Result.NO_NUMBER -> R.string.testfax_no_number
            com.obbelia.frittenfax.send.TestFax.Result.NO_SECOND -> R.string.testfax_no_second
            com.obbelia.frittenfax.send.TestFax.Result.SAME -> R.string.testfax_same
        },
        android.widget.Toast.LENGTH_LONG,
    ).show()
    // Every result other than QUEUED leads to onSettings, including a thrown failure that was
    // mapped to NO_NUMBER.
    if (result == com.obbelia.frittenfax.send.TestFax.Result.QUEUED) onSent() else onSettings()
}
