/*
 * Maps a list index to the non-null key derived from that ItemAction.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

class ActionsSheetItemKeyOf(private val key: (ItemAction) -> Any, private val items: List<ItemAction>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items[index])
    }
}
