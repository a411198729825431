/*
 * Turns a per-item key function into an index-based one by reading items[index].
 */
package com.obbelia.softstringsphone_pro.ui

class AssistantItemKey<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(
        index: Int
    ): Any {
        return key.invoke(items[index])
    }
}
