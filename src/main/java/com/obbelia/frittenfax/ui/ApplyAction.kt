/*
 * Wraps the page editor's apply step in a no-argument function object so that a button can hold it
 * as its click callback. Invoking it passes all nine constructor values, unchanged and in the same
 * order, to pageEditorDialogApply. The class keeps no state of its own.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.obbelia.frittenfax.edit.EditPage
import com.obbelia.frittenfax.send.DraftDocument

import kotlinx.coroutines.CoroutineScope

/** Wendet den Editier-Zustand auf das Dokument an ([pageEditorDialogApply]). */
internal class ApplyAction(
    private val pages: SnapshotStateList<EditPage>,
    private val context: Context,
    private val noneText: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val doc: DraftDocument,
    private val onDone: (DraftDocument) -> Unit,
    private val failedText: String,
    private val signature: (String) -> Bitmap?
) : () -> Unit {

    override fun invoke() {
        // Every invoke forwards again. Reading or setting busy is left entirely to
        // pageEditorDialogApply.
        pageEditorDialogApply(
            pages,
            context,
            noneText,
            scope,
            busy,
            doc,
            onDone,
            failedText,
            signature
        )
    }
}
