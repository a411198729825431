/*
 * Builds the key for an index by calling key with that index and the element items[index].
 */
package com.obbelia.frittenfax.ui

class PageOverviewKeyLookup(private val key: (Int, kotlin.Any) -> kotlin.Any, private val items: kotlin.collections.List<kotlin.Any>) : (Int) -> kotlin.Any? {
    override fun invoke(index: Int): kotlin.Any? {
        return key(index,items[index])
    }
}
