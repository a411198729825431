/*
 * Returns the key of the item at a given list index.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

class PdfKeyAtSecond<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(it: Int) = key(items[it])
}
