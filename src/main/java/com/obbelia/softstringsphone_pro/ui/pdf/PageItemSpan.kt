/*
 * Adapts the caller's span chooser, which also takes the item, to the grid's two-argument form by
 * looking up the item by index.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Überträgt die Spannen-Wahl der Aufrufstelle in die rohe Rasterliste. */
class PageItemSpan(
    private val span: (LazyGridItemSpanScope, index: Int, item: Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * items[i] throws if the grid asks for an index beyond items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan =
        span.invoke(scope, i, items[i])
}
