/*
 * Key function that ignores its item and always returns null; its Nothing? result fits any
 * nullable key slot.
 */
package com.obbelia.frittenfax.ui

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
