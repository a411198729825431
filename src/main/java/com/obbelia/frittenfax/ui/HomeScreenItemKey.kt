/*
 * Turns a list index into a key by applying key to list[index].
 */
package com.obbelia.frittenfax.ui

internal class HomeScreenItemKey(
    private val key: Function1<Any?, Any?>,
    private val list: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(list[index])
    }
}
