/*
 * Renders one card of the page overview grid: looks up the page at the given index, holds its
 * thumbnail in Compose state seeded from the shared LRU cache, starts a loader keyed on the page
 * source, and passes the page, the state and every callback to the card content inside a
 * full-width card.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import android.util.LruCache
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.obbelia.frittenfax.edit.EditPage
import com.obbelia.frittenfax.send.DraftDocument

/**
 * Eine Karte im Seiten-Uebersichts-Raster (`itemsIndexed`).
 */
class PageOverviewItem(
    private val items: List<EditPage>,
    private val doc: DraftDocument,
    private val renderW: Int,
    private val thumbs: LruCache<Int, Bitmap>,
    private val pageH: Float,
    private val onOpen: (Int) -> Unit,
    private val signature: (EditPage) -> Any,
    private val onRotate: (Int, Int) -> Unit,
    private val onMove: (Int, Int) -> Unit,
    private val pages: List<EditPage>,
    private val onDelete: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, otherwise List.get throws IndexOutOfBoundsException.
        val page = items[index]
        // Vorschaubild aus dem Cache, falls schon vorhanden; sonst null bis zum Laden.
        val bmp = remember(page.src) { mutableStateOf<Bitmap?>(thumbs.get(page.src)) }
        // Laden haengt NUR an page.src.
        LaunchedEffect(page.src) {
            // The loader gets the state holder itself, so it can fill in the bitmap later; when
            // page.src changes, Compose cancels this effect and relaunches it against a freshly
            // remembered state.
            PageOverviewThumbLoader(thumbs, page, bmp, doc, renderW)
        }
        FaxCard(modifier = Modifier.fillMaxWidth()) {
            // The grid index is passed along with the page.
            PageOverviewCard(pageH, page, onOpen, index, signature, bmp, onRotate, onMove, pages, onDelete)
        }
    }
}
