package com.obbelia.frittenfax.ui

import androidx.compose.ui.geometry.Offset

import com.obbelia.frittenfax.edit.EditPage

/** Antippen einer Seite → öffnet sie, sofern sie nicht gelöscht ist. */
internal class OpenPageTap(
    private val page: EditPage,
    private val onOpen: (Int) -> Unit,
    private val i: Int
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        // The tap position is ignored. Deleted pages stay listed but cannot be opened.
        if (!page.deleted) onOpen(i)
    }
}
