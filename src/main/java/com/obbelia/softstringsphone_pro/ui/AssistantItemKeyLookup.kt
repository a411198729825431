/*
 * Turns a list index into a key by applying key to items[i].
 */
package com.obbelia.softstringsphone_pro.ui

class AssistantItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws from the list access.
     */
    override fun invoke(i: Int) = key(items[i])
}
