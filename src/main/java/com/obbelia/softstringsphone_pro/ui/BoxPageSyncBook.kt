/*
 * Loads the box phone book on the IO dispatcher, publishes it to syncList, routes failures to
 * error, and always clears loadingBook.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.errorText
import com.obbelia.softstringsphone_pro.fritzbox.BoxContact

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Read the box phone book over TR-064 into [syncList] (off the main thread). */
internal suspend fun boxPageSyncBook(
    context: Context,
    settings: Settings,
    syncList: MutableState<List<BoxContact>>,
    error: MutableState<String?>,
    loadingBook: MutableState<Boolean>,
) {
    try {
        val book = withContext(Dispatchers.IO) { boxPagePhonebookLoader(settings) }
        syncList.value = book
    } catch (e: Exception) {
        // Rethrow cancellation so the coroutine stops instead of showing it as an error.
        if (e is CancellationException) throw e
        error.value = context.errorText(e)
    } finally {
        // Runs on success, failure and cancellation, so the loading flag never stays set.
        loadingBook.value = false
    }
}
