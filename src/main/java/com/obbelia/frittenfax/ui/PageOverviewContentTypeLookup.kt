/*
 * Gives every index a null content type, though it still reads items[index] first and discards the
 * value.
 */
package com.obbelia.frittenfax.ui

class PageOverviewContentTypeLookup(private val items: kotlin.collections.List<kotlin.Any>) : (Int) -> kotlin.Any? {
    override fun invoke(index: Int): kotlin.Any? {
        items[index]
        return null
    }
}
