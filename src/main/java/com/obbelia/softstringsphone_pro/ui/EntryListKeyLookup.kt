/*
 * Turns a per-entry key function into a per-index one by looking the entry up in items.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.DirEntry

private class EntryListKeyLookup(
    private val key: (DirEntry) -> Any,
    private val items: List<DirEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
