package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import androidx.compose.runtime.l0
import androidx.compose.runtime.w
import androidx.compose.ui.geometry.b
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.e
import androidx.compose.ui.input.pointer.f
import com.obbelia.frittenfax.scan.Pt
import com.obbelia.frittenfax.scan.Quad
import kotlin.math.hypot

private class CornerDragHandler(
    private val latest: l0<Quad>,
    private val handleRadiusPx: Float,
    private val contentOffsetX: Float,
    private val scale: Float,
    private val contentOffsetY: Float,
    private val activeCorner: w,
    private val bmp: Bitmap,
    private val onQuadChange: (Quad) -> Unit,
) : PointerInputEventHandler {
    // Offsets are packed as two float bit patterns: x in the high 32 bits, y in the low 32 bits.
    private fun distanceBetween(p: b, o: b): Double = hypot(
        (Float.fromBits((p.k() shr 32).toInt()) - Float.fromBits((o.k() shr 32).toInt())).toDouble(),
        (Float.fromBits((p.k() and 0xffffffffL).toInt()) - Float.fromBits((o.k() and 0xffffffffL).toInt())).toDouble(),
    )

    override suspend fun f.invoke() {
        val baseQuad = latest
        // Quad being dragged; re-read from state at every drag start.
        var latest = baseQuad.value
        androidx.compose.foundation.gestures.a.d(
            this,
            { start: b ->
                latest = baseQuad.value
                val screen: List<b> = latest.points.map { pt -> b(cornerToScreen(contentOffsetX, scale, contentOffsetY, pt)) }
                val nearest = screen.indices.minBy { distanceBetween(screen[it], start) }
                // A press picks a corner only within 1.6× the handle radius of the nearest one,
                // e.g. 32px for a 20px radius; otherwise -1 means the drag moves nothing.
                val near = distanceBetween(screen[nearest], start) < handleRadiusPx * 1.6
                setDragging(activeCorner, if (near) nearest else -1)
            },
            { setDragging(activeCorner, -1) },
            { setDragging(activeCorner, -1) },
        ) { change: e, dragAmount: b ->
            val active = draggingIndex(activeCorner)
            if (active >= 0) {
                change.a()
                val pt: Pt = latest.points[active]
                // Screen-pixel deltas become bitmap pixels: a 30px drag at scale 1.5 moves the
                // corner 20px.
                val dx = Float.fromBits((dragAmount.k() shr 32).toInt()) / scale
                val dy = Float.fromBits((dragAmount.k() and 0xffffffffL).toInt()) / scale
                // Clamping keeps every corner inside the bitmap.
                val moved = Pt(
                    (pt.x + dx).coerceIn(0f, bmp.width.toFloat()),
                    (pt.y + dy).coerceIn(0f, bmp.height.toFloat()),
                )
                val next = latest.with(active, moved)
                // Non-convex results are dropped, so the corner stays at its last valid spot;
                // updating the local copy lets the next delta build on this one.
                if (next.isConvex()) {
                    latest = next
                    onQuadChange(next)
                }
            }
        }
    }
}
