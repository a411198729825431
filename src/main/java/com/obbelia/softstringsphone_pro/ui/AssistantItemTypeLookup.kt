/*
 * Resolves a list index to its item's content type by applying contentType to items[i].
 */
package com.obbelia.softstringsphone_pro.ui

class AssistantItemTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
