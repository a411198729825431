/*
 * Persists the calling and test numbers, enqueues a test fax with them, then shows a toast for the
 * outcome.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.send.TestFax

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the Testfax identity (numbers only) and enqueues the TestFax,
 * mapping the outcome to a toast.
 */
internal suspend fun saveSettingsAndTestFax(
    store: FaxSettings,
    context: Context,
    calling: MutableState<String>,
    testNumber: MutableState<String>,
) {
    // Starting from the stored settings means only these two numbers change, and sanitizing
    // happens before the save, so the cleaned values are what gets stored.
    val data = store.load().copy(
        callingNumber = calling.value,
        testNumber = testNumber.value,
    ).sanitized()
    store.save(data)
    // The sanitized values are written back into the fields so the UI shows what was actually
    // stored.
    calling.value = data.callingNumber
    testNumber.value = data.testNumber
    // Only the queueing runs on the IO dispatcher. The toast afterwards runs back in the caller's
    // context.
    val result = withContext(Dispatchers.IO) { queueTestFax(context, data) }
    // There is no else branch, so this when covers exactly these four results and needs a new
    // message if another result is added.
    val message = when (result) {
        TestFax.Result.QUEUED -> R.string.testfax_queued
        TestFax.Result.NO_NUMBER -> R.string.testfax_no_number
        TestFax.Result.NO_SECOND -> R.string.testfax_no_second
        TestFax.Result.SAME -> R.string.testfax_same
    }
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
