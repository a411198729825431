package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

/** Renders one page of [pdf] to a bitmap [renderWidthPx] pixels wide. */
internal class PageRenderer(
    private val pdf: PdfPages,
    private val index: Int,
    private val renderWidthPx: Int,
) {
    /**
     * Delegates to PdfPages.render for this page index and width; a null bitmap is passed through.
     */
    suspend operator fun invoke(scope: CoroutineScope): Bitmap? =
        pdf.render(index, renderWidthPx)
}
