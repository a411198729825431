/*
 * Resolves an index's content type by applying contentType to that item, and the result may be
 * null.
 */
package com.obbelia.frittenfax.ui

private class LogScreenItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
