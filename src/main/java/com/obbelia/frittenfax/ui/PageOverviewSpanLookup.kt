/*
 * Turns an index into a span value. invokeSpan passes the scope, index and items[index] to span,
 * casts the result to b (a non-b result throws ClassCastException) and reads b.b(). invoke then
 * passes that Long to b.a.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.lazy.grid.b
import androidx.compose.foundation.lazy.grid.e

class PageOverviewSpanLookup(private val span: (e, Int, kotlin.Any) -> kotlin.Any, private val items: kotlin.collections.List<kotlin.Any>) : kotlin.jvm.functions.Function2<e, Int, kotlin.Any> {
    override fun invoke(scope: e, index: Int): kotlin.Any {
        return b.a(invokeSpan(scope,index))
    }

    fun invokeSpan(scope: e, index: Int): Long {
        return (span(scope,index,items[index]) as b).b()
    }
}
