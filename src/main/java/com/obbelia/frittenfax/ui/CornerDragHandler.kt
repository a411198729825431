/*
 * Lets the user drag one corner of a quad drawn over a scaled bitmap. At drag start, each quad
 * point is mapped to screen space using the scale and content offsets. The nearest point is picked
 * if it lies close enough, and its index is stored in activeCorner, with -1 meaning none. Each
 * drag delta is converted back to bitmap units and clamped to the bitmap bounds. The move is kept
 * only if the quad stays convex, so onQuadChange receives only convex quads.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.obbelia.frittenfax.scan.Pt
import com.obbelia.frittenfax.scan.Quad
import kotlin.math.hypot

private class CornerDragHandler(
    private val latest: State<Quad>,
    private val handleRadiusPx: Float,
    private val contentOffsetX: Float,
    private val scale: Float,
    private val contentOffsetY: Float,
    private val activeCorner: MutableIntState,
    private val bmp: Bitmap,
    private val onQuadChange: (Quad) -> Unit,
) : PointerInputEventHandler {
    private fun distanceBetween(p: Offset, o: Offset): Double = hypot((p.x - o.x).toDouble(), (p.y - o.y).toDouble())

    override suspend fun PointerInputScope.invoke() {
        // The local var below shadows the property, so the State is kept here to read its current
        // value at each drag start.
        val baseQuad = latest
        // Quad being dragged; re-read from state at every drag start.
        var latest = baseQuad.value
        detectDragGestures(
            onDragStart = { start: Offset ->
                latest = baseQuad.value
                val screen: List<Offset> = latest.points.map { pt ->
                    Offset(contentOffsetX + pt.x.toFloat() * scale, contentOffsetY + pt.y.toFloat() * scale)
                }
                val nearest = screen.indices.minBy { distanceBetween(screen[it], start) }
                val near = distanceBetween(screen[nearest], start) < handleRadiusPx * 1.6
                activeCorner.intValue = if (near) nearest else -1
            },
            onDragEnd = { activeCorner.intValue = -1 },
            onDragCancel = { activeCorner.intValue = -1 },
        ) { change: PointerInputChange, dragAmount: Offset ->
            val active = activeCorner.intValue
            // With no corner grabbed, events stay unconsumed and the drag changes nothing.
            if (active >= 0) {
                change.consume()
                val pt: Pt = latest.points[active]
                // Screen deltas become bitmap units. For example, at scale 0.5 a 10px drag moves
                // the point 20 bitmap pixels.
                val dx = dragAmount.x / scale
                val dy = dragAmount.y / scale
                val moved = Pt(
                    (pt.x + dx).coerceIn(0.0, bmp.width.toDouble()),
                    (pt.y + dy).coerceIn(0.0, bmp.height.toDouble()),
                )
                val next = latest.with(active, moved)
                // A rejected move leaves latest unchanged, so later deltas add onto the last
                // convex position.
                if (next.isConvex()) {
                    latest = next
                    onQuadChange(next)
                }
            }
        }
    }
}
