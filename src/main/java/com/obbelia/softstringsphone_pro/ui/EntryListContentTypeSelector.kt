/*
 * Adapts a per-entry content-type function to an index-based lookup over a fixed list.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.DirEntry

/** Maps an index to `contentType(items[index])`. */
internal class EntryListContentTypeSelector(
    private val contentType: (DirEntry) -> Any?,
    private val items: List<DirEntry>,
) : (Int) -> Any? {
    /**
     * Null results pass through unchanged, as from EntryListNoContentType.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
