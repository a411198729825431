package com.obbelia.frittenfax.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.send.TestFax
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Persists the numbers, queues the test fax and messages the outcome. */
internal suspend fun runTestFax(
    store: FaxSettings,
    context: Context,
    calling: MutableState<String>,
    testNumber: MutableState<String>,
) {
    // Loads the stored settings so only the two numbers change; other unsaved screen edits are not
    // included.
    val current = store.load()
    // Fold in the numbers the screen holds unsaved.
    val data = current.copy(
        callingNumber = calling.value,
        testNumber = testNumber.value,
    ).sanitized()
    // Stored before queueing, so the saved settings match the data the test fax uses.
    store.save(data)
    // Show back what was actually stored.
    calling.value = data.callingNumber
    testNumber.value = data.testNumber
    // Any queueing failure arrives here as NO_NUMBER.
    val result = withContext(Dispatchers.IO) { queueTestFaxResult(context, data) }
    val message = when (result) {
        TestFax.Result.QUEUED -> R.string.testfax_queued
        TestFax.Result.NO_NUMBER -> R.string.testfax_no_number
        TestFax.Result.NO_SECOND -> R.string.testfax_no_second
        TestFax.Result.SAME -> R.string.testfax_same
    }
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
