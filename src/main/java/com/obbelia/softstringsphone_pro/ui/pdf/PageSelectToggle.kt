package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Nimmt eine Seite in die Auswahl auf oder lässt sie wieder fallen.
 */
internal class PageSelectToggle(
    private val sel: Boolean,
    private val selected: SnapshotStateList<Int>,
    private val page: OrgPage,
) : () -> Unit {
    override fun invoke() {
        // sel is fixed when the toggle is created, so calling it twice repeats the same action.
        if (sel) {
            selected.remove(page.id)
        } else {
            selected += page.id
        }
    }
}
