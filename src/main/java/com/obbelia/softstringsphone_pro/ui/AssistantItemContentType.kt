/*
 * Turns a per-item content-type function into an index-based one by reading items[index].
 */
package com.obbelia.softstringsphone_pro.ui

class AssistantItemContentType<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(
        index: Int
    ): Any? {
        return contentType.invoke(items[index])
    }
}
