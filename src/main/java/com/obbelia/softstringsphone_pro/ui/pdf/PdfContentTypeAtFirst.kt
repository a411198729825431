/*
 * Maps a list index to the content type of the item there.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

class PdfContentTypeAtFirst<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (
    Int,
) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
