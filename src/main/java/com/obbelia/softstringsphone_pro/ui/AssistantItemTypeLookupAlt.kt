/*
 * Same index-to-content-type mapping as AssistantItemTypeLookup: items[i] goes through
 * contentType.
 */
package com.obbelia.softstringsphone_pro.ui

class AssistantItemTypeLookupAlt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
