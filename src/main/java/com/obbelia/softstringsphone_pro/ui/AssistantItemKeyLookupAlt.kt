/*
 * Same index-to-key mapping as AssistantItemKeyLookup: items[i] is passed through key.
 */
package com.obbelia.softstringsphone_pro.ui

class AssistantItemKeyLookupAlt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int) = key(items[i])
}
