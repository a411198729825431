/*
 * Maps a list index to the key function's result for the element there.
 */
package com.obbelia.frittenfax.ui

class InboxContentItemsKeyLookup(
  private val key: Function1<Any?, Any?>,
  private val items: List<Any?>
) : Function1<Int, Any?> {
    public override operator fun invoke(index: Int): Any? = key.invoke(items.get(index))
}
