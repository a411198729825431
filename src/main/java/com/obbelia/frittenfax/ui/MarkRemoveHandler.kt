/*
 * A tap anywhere on this input area removes the mark at the index given when the handler was
 * built, so a changed selection needs a new handler.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class MarkRemoveHandler(
    private val onRemove: (Int) -> Unit,
    private val selected: Int,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { onRemove(selected) },
        )
    }
}
