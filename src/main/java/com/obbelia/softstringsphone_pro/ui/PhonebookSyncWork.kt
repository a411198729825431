/*
 * Saves entries to the box one at a time off the main thread, reports through state holders the
 * caller owns, and calls onDone only after every save succeeds.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.errorText
import com.obbelia.softstringsphone_pro.fritzbox.PhonebookEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves every entry of [work] to the box in turn, showing "n / total" as progress. */
internal suspend fun runPhonebookSync(
    settings: Settings,
    work: List<PhonebookEntry>,
    onDone: (changed: Boolean) -> Unit,
    ctx: Context,
    progress: MutableState<String?>,
    changed: MutableState<Boolean>,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    try {
        // A missing box connection is turned into an exception, so the catch below reports it like
        // any other failure.
        val box = boxAutomation(settings) ?: throw IllegalStateException()
        work.forEachIndexed { i, e ->
            progress.value = "${i + 1} / ${work.size}"
            withContext(Dispatchers.IO) { box.saveContact(0, e) }
        }
        changed.value = true
        onDone(true)
    } catch (e: Exception) {
        // A failure stops the loop, and changed is not set.
        error.value = ctx.errorText(e)
    } finally {
        // This runs on success and on failure, so busy is always cleared.
        busy.value = false
    }
}
