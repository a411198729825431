/*
 * Click callback for undo: invoking it passes the history list of page snapshots and the live
 * pages list to pageEditorDialogUndo.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.obbelia.frittenfax.edit.EditPage

/** Ein Schritt zurück in der Editier-Historie. */
internal class UndoAction(
    private val history: SnapshotStateList<List<EditPage>>,
    private val pages: SnapshotStateList<EditPage>
) : () -> Unit {

    override fun invoke() {
        pageEditorDialogUndo(history, pages)
    }
}
