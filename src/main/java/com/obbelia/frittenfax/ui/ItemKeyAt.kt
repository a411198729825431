/*
 * Maps a list index to the key of the item at that position.
 */
package com.obbelia.frittenfax.ui

private class ItemKeyAt(private val key: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    /**
     * An index outside items throws before key runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
