/*
 * Resizes the selected mark by dragging. Raw pixel travel is summed from the drag start and
 * applied to a snapshot of the mark. The result is previewed in dragState and sent to onUpdate
 * when the drag ends.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.obbelia.frittenfax.edit.Mark
import com.obbelia.frittenfax.edit.MarkType

private class MarkResizeHandler(
    private val selected: Int,
    private val marksState: State<List<Mark>>,
    private val dragState: MutableState<Mark?>,
    private val onUpdate: (Int, Mark) -> Unit,
    private val wPx: Float,
    private val hPx: Float,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        var dragged: Mark? = null
        // This sums pixel travel since the drag start, so the size is always worked out from the
        // original snapshot and not compounded.
        var offset = Offset.Zero
        detectDragGestures(
            onDragStart = {
                dragged = marksState.value.getOrNull(selected)
                offset = Offset.Zero
            },
            onDragEnd = {
                dragState.value?.let { onUpdate(selected, it) }
                dragState.value = null
            },
            onDragCancel = { dragState.value = null },
            onDrag = { change, drag ->
                change.consume()
                offset += drag
                dragged?.let { d ->
                    var nw = (d.w + offset.x / wPx).coerceIn(0.02f, 1f - d.x)
                    // Pixels are turned into page fractions and the size is clamped between a
                    // minimum and the page edge. For example, w 0.2, wPx 1000 and offset.x 100
                    // give 0.3.
                    var nh = (d.h + offset.y / hPx).coerceIn(0.01f, 1f - d.y)
                    // Symbol-like marks keep their aspect ratio
                    if (d.type == MarkType.CHECK || d.type == MarkType.CROSS ||
                        d.type == MarkType.SIGNATURE
                    ) {
                        // The larger of the two ratios scales both sides. For example, w 0.1, h
                        // 0.05, nw 0.2 and nh 0.05 give s 2, so the size becomes 0.2 by 0.1. A
                        // later clamp at the page edge can still change the ratio.
                        val s = maxOf(nw / d.w, nh / d.h)
                        nw = (d.w * s).coerceAtMost(1f - d.x)
                        nh = (d.h * s).coerceAtMost(1f - d.y)
                    }
                    // This is only a preview; the list of marks changes only through onUpdate.
                    dragState.value = d.copy(w = nw, h = nh)
                }
            },
        )
    }
}
