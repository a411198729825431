package com.obbelia.softstringsphone_pro.ui.pdf

/** `itemsIndexed` key provider: maps an index to the caller's key for that item. */
class MergeEntryKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * The caller's key function gets both the index and the item; an index outside items throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
