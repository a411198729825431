/*
 * Adapts a per-entry content-type function to a per-index one by reading the entry from items.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.DirEntry

private class EntryListContentTypeLookup(
    private val contentType: (DirEntry) -> Any?,
    private val items: List<DirEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
