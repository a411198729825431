/*
 * Turns a list index into a key by applying key to that item.
 */
package com.obbelia.frittenfax.ui

private class LogScreenItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
