/*
 * Maps a list index to the content-type function's result for that element.
 */
package com.obbelia.frittenfax.ui

class InboxContentItemsTypeLookup(
  private val contentType: Function1<Any?, Any?>,
  private val items: List<Any?>
) : Function1<Int, Any?> {
    public override operator fun invoke(index: Int): Any? = contentType.invoke(items.get(index))
}
