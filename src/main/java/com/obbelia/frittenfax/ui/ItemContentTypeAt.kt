/*
 * Maps a list index to the content type of the item at that position.
 */
package com.obbelia.frittenfax.ui

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * An index outside items throws before contentType runs.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
