/*
 * Saves each document to Downloads on the IO dispatcher, marks each success on the draft, and
 * shows one toast listing the saved locations or a failure message.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.widget.Toast
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.send.SendDraft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves every doc off the main thread, reports the outcome and runs
 *  [afterSuccess] only when everything landed. */
suspend fun saveDocsAndToast(
    docs: List<DraftDocument>,
    savedText: String,
    saveFailed: String,
    context: Context,
    afterSuccess: () -> Unit,
    draft: SendDraft,
) {
    val outcomes = withContext(Dispatchers.IO) { docs.map { it to saveToDownloads(context, it) } }
    val saved = mutableListOf<String>()
    outcomes.forEach { (doc, location) ->
        if (location != null) { draft.markSaved(doc); saved += location }
    }
    // One null location fails the whole batch: with 3 docs and 2 saved, saveFailed is shown and
    // afterSuccess is skipped, yet those 2 stay marked.
    val allSaved = saved.size == docs.size
    // savedText receives the comma-joined locations as its one format argument.
    val message = if (allSaved) String.format(savedText, saved.joinToString(", ")) else saveFailed
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    if (allSaved) afterSuccess()
}
