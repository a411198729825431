/*
 * Captures a bitmap, quad and mode flag; invoking reads the flag at call time and returns null
 * instead of throwing when straighten fails.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.scan.Quad
import kotlinx.coroutines.CoroutineScope

private class PageStraightenTask(
    private val bmp: Bitmap,
    private val quad: Quad,
    private val photoMode: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope): Bitmap? =
        runCatching { straighten(bmp, quad, photoMode.value) }.getOrNull()
}
