/*
 * Adapts a per-entry key function to an index-based lookup over a fixed list.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.DirEntry

/** Maps an index to `key(items[index])`. */
internal class EntryListKeySelector(
    private val key: (DirEntry) -> Any,
    private val items: List<DirEntry>,
) : (Int) -> Any {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
