/*
 * Turns a per-item content-type function into an index-based one; an out-of-range index throws.
 */
package com.obbelia.frittenfax.ui

class ContentTypeAtIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
