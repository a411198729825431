/*
 * Builds the composable content for one row of a lazy list of tool rows. Each row index selects a
 * list of tools, which are drawn as equal-weight buttons. Clicking a button starts that tool
 * through the scanner, and the merging and choosing state holders are handed on to startTool
 * unchanged.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obbelia.frittenfax.ui.DocumentScanner

/** One row of ToolButtons with equal weight; a row with a single tool gets a trailing spacer. */
class PdfRowItemContent(
    private val items: List<List<PdfTool>>,
    private val scanner: DocumentScanner,
    private val pickImages: ManagedActivityResultLauncher<String, List<Uri>>,
    private val mergingDelegate: MutableState<Boolean>,
    private val choosingForDelegate: MutableState<PdfTool?>,
) {
    /**
     * The index must lie within items, because each entry is one visual row. IntrinsicSize.Min
     * height combined with fillMaxHeight makes every button in a row as tall as the tallest.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val row = items[index]
        Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            row.forEach { tool ->
                ToolButton(
                    tool, Modifier.weight(1f).fillMaxHeight(),
                    remember(scanner, pickImages, tool) {
                        {
                            // The click lambda is remembered per scanner, launcher and tool, so it
                            // is rebuilt only when one of these changes; the two state holders are
                            // not keys.
                            scanner.startTool(pickImages, mergingDelegate, choosingForDelegate, tool)
                        }
                    },
                )
            }
            // With one tool, the weighted spacer takes an equal share, so the button fills half
            // the row instead of all of it.
            if (row.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}
