/*
 * Key function that ignores its item and always yields null.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

object PdfNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
