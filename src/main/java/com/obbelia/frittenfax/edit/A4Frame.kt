package com.obbelia.frittenfax.edit

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Der Rahmen des A4-Fotos in Bildpixeln: immer im Seitenverhältnis von A4 hochkant (210 × 297)
 * und ganz im Bild ([resized] und [moved] bekommen die Bildgröße mit).
 */
data class A4Frame(val left: Float, val top: Float, val width: Float, val height: Float) {
    val right: Float get() = left + width
    val bottom: Float get() = top + height

    /** Verschoben um (dx, dy), an den Bildrändern angehalten. */
    fun moved(dx: Float, dy: Float, bitmapWidth: Float, bitmapHeight: Float): A4Frame = copy(
        left = (left + dx).coerceIn(0f, max(0f, bitmapWidth - width)),
        top = (top + dy).coerceIn(0f, max(0f, bitmapHeight - height)),
    )

    /**
     * Ecke [handle] (1 oben links, 2 oben rechts, 3 unten links, 4 unten rechts) um (dx, dy)
     * gezogen; die gegenüberliegende Ecke bleibt stehen, die stärkere Richtung bestimmt die Größe.
     */
    fun resized(handle: Int, dx: Float, dy: Float, bitmapWidth: Float, bitmapHeight: Float): A4Frame {
        val right = handle == 2 || handle == 4
        val down = handle == 3 || handle == 4
        val anchorX = if (right) left else this.right
        val anchorY = if (down) top else bottom
        val grow = if (right) dx else -dx
        val growDown = (if (down) dy else -dy) / RATIO
        val room = min(if (right) bitmapWidth - anchorX else anchorX, (if (down) bitmapHeight - anchorY else anchorY) / RATIO)
        val w = (width + if (abs(grow) >= abs(growDown)) grow else growDown).coerceIn(min(MIN_WIDTH, room), room)
        val h = w * RATIO
        return A4Frame(if (right) anchorX else anchorX - w, if (down) anchorY else anchorY - h, w, h)
    }

    companion object {
        private const val RATIO = 297f / 210f
        private const val MIN_WIDTH = 40f

        /** Der größte A4-Rahmen, der mit 5 % Abstand ins Bild passt, mittig. */
        fun initial(width: Int, height: Int): A4Frame {
            val w = min(width * 0.9f, height * 0.9f / RATIO)
            val h = w * RATIO
            return A4Frame((width - w) / 2f, (height - h) / 2f, w, h)
        }
    }
}
