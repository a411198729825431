/*
 * Turns one drag gesture into an edit, chosen by the current tool when the drag starts. With the
 * pen, points are collected into inkState. With redact, two corners are tracked in rectState. With
 * no tool, the mark under the finger is selected and a moved copy is previewed in dragState. When
 * the drag ends, the result goes to onAdd or onUpdate and all three shared preview states are
 * cleared. The local mode, hit, startPos and dragged values are set in onDragStart and read by the
 * later callbacks.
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
import kotlin.math.abs
import kotlin.math.min

private class MarkDragHandler(
    private val onSelect: (Int) -> Unit,
    private val wPx: Float,
    private val hPx: Float,
    private val toolState: State<Tool>,
    private val inkState: MutableState<List<Offset>>,
    private val rectState: MutableState<Pair<Offset, Offset>?>,
    private val selectedState: State<Int>,
    private val marksState: State<List<Mark>>,
    private val onAdd: (Mark) -> Unit,
    private val dragState: MutableState<Mark?>,
    private val onUpdate: (Int, Mark) -> Unit,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // 0 = idle, 1 = ink stroke, 2 = redaction rectangle, 3 = moving a mark
        var mode = 0
        var hit = -1
        var startPos = Offset.Zero
        var dragged: Mark? = null
        detectDragGestures(
            onDragStart = { pos ->
                val frac = normalizedPos(wPx, hPx, pos)
                when (toolState.value) {
                    Tool.PEN -> {
                        mode = 1; inkState.value = listOf(frac)
                    }
                    Tool.REDACT -> {
                        mode = 2; rectState.value = frac to frac
                    }
                    Tool.NONE -> {
                        val sel = selectedState.value
                        val selMark =
                            if (sel >= 0) marksState.value.getOrNull(sel) else null
                        hit = when {
                            // The selected mark is tested first, with a 0.02 margin, so it keeps
                            // the grab even when another mark overlaps it; only otherwise is the
                            // list searched.
                            selMark != null && selMark.contains(frac.x, frac.y, 0.02f) -> sel
                            else -> marksState.value.hitIndex(frac)
                        }
                        if (hit >= 0) {
                            mode = 3
                            startPos = frac
                            // This snapshot is taken at the start, so each move is the original
                            // position plus the total pointer travel. For example, x 0.3, start
                            // 0.5 and pointer 0.6 give x 0.4.
                            dragged = marksState.value[hit]
                            onSelect(hit)
                        } else mode = 0
                    }
                    else -> mode = 0
                }
            },
            onDragEnd = {
                when (mode) {
                    1 -> inkMark(inkState.value)?.let(onAdd)
                    // The corners are normalised because the drag may run up or left. For example,
                    // a (0.6,0.4) and b (0.2,0.5) give x 0.2, y 0.4, w 0.4, h 0.1.
                    2 -> rectState.value?.let { (a, b) ->
                        val x = min(a.x, b.x)
                        val y = min(a.y, b.y)
                        val w = abs(a.x - b.x)
                        val h = abs(a.y - b.y)
                        // Rectangles no wider than 0.01 or no taller than 0.005 are dropped and
                        // add no mark.
                        if (w > 0.01f && h > 0.005f) onAdd(Mark(MarkType.REDACT, x, y, w, h))
                    }
                    // This uses the index found at drag start. If no moved preview was produced,
                    // nothing is updated.
                    3 -> dragState.value?.let { moved -> onUpdate(hit, moved) }
                }
                mode = 0
                inkState.value = emptyList()
                rectState.value = null
                dragState.value = null
            },
            onDragCancel = {
                mode = 0
                inkState.value = emptyList()
                rectState.value = null
                dragState.value = null
            },
            onDrag = { change, _ ->
                change.consume()
                val pos = normalizedPos(wPx, hPx, change.position)
                when (mode) {
                    // A new list is assigned on each move, so the state holds a changed value.
                    1 -> inkState.value = inkState.value + pos
                    // The first corner stays at the start point and only the second follows the
                    // finger.
                    2 -> rectState.value = rectState.value?.let { (a, _) -> a to pos }
                    3 -> dragged?.let { d ->
                        dragState.value =
                            d.moveTo(d.x + pos.x - startPos.x, d.y + pos.y - startPos.y)
                    }
                }
            },
        )
    }
}
