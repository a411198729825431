/*
 * Turns a per-item key function into an index-based one; an out-of-range index throws.
 */
package com.obbelia.frittenfax.ui

class KeyAtIndex(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
