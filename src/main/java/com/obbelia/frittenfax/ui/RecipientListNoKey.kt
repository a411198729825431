/*
 * A function that ignores its argument and always returns null.
 */
package com.obbelia.frittenfax.ui

private object RecipientListNoKey : (Any) -> Nothing? {
    override fun invoke(p1: Any): Nothing? = null
}
