/*
 * Turns pixel drag deltas into fractions fx and fy clamped to 0..1 and saves both as "button_x"
 * and "button_y". Both values live in holders passed in, so other readers of those holders see
 * each change.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.SharedPreferences

import androidx.compose.foundation.gestures.e
import androidx.compose.runtime.getValue
import androidx.compose.runtime.l0
import androidx.compose.runtime.setValue
import androidx.compose.runtime.v
import androidx.compose.runtime.y
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.f

/** Verschiebt den Button per Ziehen und speichert die relative Position. */
internal class VoiceAgentDragHandler(
    private val shownFxDelegate: l0<Float>,
    private val fxDelegate: v,
    private val movedDelegate: y<Boolean>,
    private val prefs: SharedPreferences,
    private val fyDelegate: v,
    private val maxX: Float,
    private val marginPx: Float,
    private val maxY: Float,
) : PointerInputEventHandler {
    private val shownFx: Float by shownFxDelegate
    private var fx: Float by fxDelegate
    private var moved: Boolean by movedDelegate
    private var fy: Float by fyDelegate

    override suspend fun f.invoke() {
        e(
            {
                // Starts from shownFx, so the deltas below build on the shown value.
                fx = shownFx
                moved = true
            },
            {
                // Only the 0..1 fractions are stored, not pixel positions.
                prefs.edit().run {
                    putFloat("button_x", fx)
                    putFloat("button_y", fy)
                    apply()
                }
            }
        ) { change, dragAmount ->
            change.a()
            // Subtracting the margin and a floor of 1 keep the divisor positive. For example, with
            // maxX 1080 and margin 80, a 50 px drag adds 0.05 to fx.
            val rangeX: Float = (maxX - marginPx).coerceAtLeast(1.0F)
            val rangeY: Float = (maxY - marginPx).coerceAtLeast(1.0F)
            fx = (fx + dragAmount.x / rangeX).coerceIn(0.0F, 1.0F)
            fy = (fy + dragAmount.y / rangeY).coerceIn(0.0F, 1.0F)
        }
    }
}
