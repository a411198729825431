package com.obbelia.frittenfax.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

/** Scrolls the whole form to its end while [showDate] is set, after
 *  waiting for the next frame. */
suspend fun revealFormEnd(
    formScroll: ScrollState,
    showDate: MutableState<Boolean>,
) {
    if (!showDate.value) return
    withFrameNanos { }            // wait one frame for layout
    // maxValue is read after the frame, so it includes the newly laid-out content.
    formScroll.animateScrollTo(formScroll.maxValue)
    // Reached only after the scroll completes. A cancelled scroll leaves the flag set.
    showDate.value = false        // one-shot
}
