/*
 * Holds a bitmap and, when invoked, returns detectSheet's result for it, which may be null.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import com.obbelia.frittenfax.scan.Quad
import kotlinx.coroutines.CoroutineScope

private class DetectSheetTask(private val bmp: Bitmap) {
    suspend operator fun invoke(scope: CoroutineScope): Quad? = detectSheet(bmp)
}
