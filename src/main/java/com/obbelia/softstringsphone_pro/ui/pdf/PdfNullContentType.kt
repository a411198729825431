/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

object PdfNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
