/*
 * Maps an index to its item's key; out-of-range indexes throw.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

class PdfKeyAtFirst<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(it: Int) = key(items[it])
}
