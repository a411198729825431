/*
 * Reads items[index] first, so an index outside the list throws instead of returning.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

/** `itemsIndexed` content-type provider; always null. */
class MergeEntryContentType<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
