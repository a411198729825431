package com.obbelia.frittenfax.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.IntSize
import kotlin.math.abs

/**
 * One pinch/pan gesture on a fax page.
 *
 * The first press is awaited with `requireUnconsumed = false`. Events are only handled while more
 * than one pointer is down or the page is already zoomed in; once the accumulated zoom or pan
 * passes the touch slop, scale and offset follow the gesture and moved pointers are consumed.
 */
internal class FaxPageZoomPanHandler(
    private val scale: MutableFloatState,
    private val boxSize: MutableState<IntSize>,
    private val offset: MutableState<Offset>,
    private val clampOffset: (Offset, Float) -> Offset,
) {
    // An extension of the scope: AwaitPointerEventScope restricts suspension to its own members and extensions.
    suspend operator fun AwaitPointerEventScope.invoke() {
        // With requireUnconsumed = false, a press already consumed by another handler still
        // starts the gesture.
        awaitFirstDown(requireUnconsumed = false)

        var pastSlop = false
        var accZoom = 1f
        var accPan = Offset.Zero
        val slop = viewConfiguration.touchSlop

        // Runs until every pointer has been released.
        do {
            val event = awaitPointerEvent()

            // A single finger on an unzoomed page is left alone.
            if (event.changes.count { it.pressed } > 1 || scale.floatValue > 1f) {
                val zoomChange = event.calculateZoom()
                val panChange = event.calculatePan()

                if (!pastSlop) {
                    accZoom *= zoomChange
                    accPan += panChange
                    val centroidSize = event.calculateCentroidSize(useCurrent = false)
                    // Zoom is turned into pixels via the centroid size: accZoom 1.1 over a 100
                    // px spread counts as 10 px against the slop.
                    if (abs(1f - accZoom) * centroidSize > slop || accPan.getDistance() > slop) {
                        pastSlop = true
                    }
                }

                // This stays unspecified when no pointer was down in the previous event; such
                // events change nothing.
                val centroid = event.calculateCentroid(useCurrent = false)
                if (pastSlop && centroid.isSpecified) {
                    // Scale is held between 1 and 5: 4.5 × 1.2 = 5.4 becomes 5.
                    val newScale = (scale.floatValue * zoomChange).coerceIn(1f, 5f)
                    val center = Offset(boxSize.value.width / 2f, boxSize.value.height / 2f)
                    // Keeps the content under the centroid in place while zooming.
                    val newOffset = (centroid - center) + panChange -
                        ((centroid - center) - offset.value) * (newScale / scale.floatValue)

                    offset.value =
                        if (newScale <= 1f) {
                            // Back at scale 1, the offset resets so the page sits centred.
                            Offset.Zero
                        } else {
                            clampOffset(newOffset, newScale)
                        }

                    scale.floatValue = newScale
                    // Only pointers that moved are consumed, and only after the slop is
                    // passed.
                    event.changes.forEach { if (it.positionChanged()) it.consume() }
                }
            }
        } while (event.changes.any { it.pressed })
    }
}
