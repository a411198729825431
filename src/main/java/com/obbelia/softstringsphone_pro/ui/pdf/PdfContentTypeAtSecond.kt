/*
 * Returns the content type of the item at a given list index.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

class PdfContentTypeAtSecond<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (
    Int,
) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
