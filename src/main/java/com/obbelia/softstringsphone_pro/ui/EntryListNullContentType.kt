/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.obbelia.softstringsphone_pro.ui

private object EntryListNullContentType : (Any?) -> Any? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Any? = null
}
