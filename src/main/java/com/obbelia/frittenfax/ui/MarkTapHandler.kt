/*
 * Handles taps on the page. A double tap with no tool opens editing for a text-like mark under the
 * finger. A single tap either places the template mark with the place tool or, with no tool,
 * selects whatever lies under the finger.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.obbelia.frittenfax.edit.Mark
import com.obbelia.frittenfax.edit.MarkType

private class MarkTapHandler(
    private val onEdit: (Int) -> Unit,
    private val wPx: Float,
    private val hPx: Float,
    private val marksState: State<List<Mark>>,
    private val toolState: State<Tool>,
    private val onPlaced: (Mark) -> Unit,
    private val onSelect: (Int) -> Unit,
    private val templateState: State<Mark?>,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onDoubleTap = { pos ->
                val i = marksState.value.hitIndex(normalizedPos(wPx, hPx, pos))
                if (toolState.value == Tool.NONE && i >= 0 &&
                    marksState.value[i].isTextLike()
                ) onEdit(i)
            },
            onTap = { pos ->
                val frac = normalizedPos(wPx, hPx, pos)
                val mark = templateState.value
                when {
                    // The template is centred on the tap. A TEXT mark is the exception: its left
                    // edge goes at the tap x and only its height is centred.
                    toolState.value == Tool.PLACE && mark != null ->
                        onPlaced(
                            mark.moveTo(
                                if (mark.type == MarkType.TEXT) frac.x else frac.x - mark.w / 2f,
                                frac.y - mark.h / 2f,
                            ),
                        )
                    // The result of hitIndex is passed as it is, including a negative value when
                    // no mark is hit.
                    toolState.value == Tool.NONE ->
                        onSelect(marksState.value.hitIndex(frac))
                }
            },
        )
    }
}
