/*
 * Supplies the pointer-input handler for a single page, built from that page, its open callback
 * and its index.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.obbelia.frittenfax.edit.EditPage

/** [detectTapGestures]-Handler pro Seite. */
internal class PageTapHandler(
    private val page: EditPage,
    private val onOpen: (Int) -> Unit,
    private val i: Int
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures suspends while it listens for taps. Each tap calls OpenPageTap, which
        // ignores deleted pages.
        detectTapGestures(onTap = OpenPageTap(page, onOpen, i))
    }
}
